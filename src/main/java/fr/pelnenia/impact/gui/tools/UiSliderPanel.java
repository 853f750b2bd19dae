/*
 * Hosts a vertical slider in a full-window overlay panel and uses it to edit one numeric text
 * field at a time. start() reads the field's validator to get the bounds, resolution and offset,
 * turns them into integer slider positions through MyConverter, and attaches a listener that
 * writes converted slider values back to the field. stop() logs the change if the value moved and
 * releases the field, so it expects start() to have run first. Front-panel plus, minus, wheel and
 * step events arrive over EventBus and drive the slider's UI. When this panel is hidden but the
 * keyboard is showing, these handlers move the numeric keyboard's field onto the slider and
 * republish the event.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.panel.IScrollable;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.slider.SliderPiedACoulisse;

import java.awt.Color;
import java.awt.geom.Area;
import java.util.logging.Logger;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiSliderPanel extends APanel implements IScrollable {

    /**
     * The field being edited between start and stop, null otherwise; the slider listeners check
     * for null so slider changes are ignored when no field is active.
     */
    private NumberImpactTextField<?> currentTextField = null;

    private final SliderPiedACoulisse slider;
    /**
     * Shared by the slider and MyChangeHandle; it reads resolution and offset when called, so
     * start must set them before conversions match the current field.
     */
    private final MyConverter converter;

    private boolean isOpen = false;

    public final boolean isOpen() {
        return isOpen;
    }

    /**
     * The field's value at start, compared in stop to decide whether to log a change.
     */
    private Object oldValue = null;

    /**
     * Created once, on the first start, so that later start calls reuse the same listener.
     */
    private MyChangeHandle propertyChangeHandler = null;

    /**
     * Applied only when resolution is a Double; integer resolutions ignore it in both directions.
     */
    private double offset;
    private Number resolution;

    public UiSliderPanel() {
        converter = new MyConverter();
        slider = new SliderPiedACoulisse(converter);

        slider.setOpaque(false);
        // Registers the @EventTopicSubscriber methods below with EventBus.
        AnnotationProcessor.process(this);

        setOpaque(false);

        slider.setBackground(UiColorFactory.PAINT1_PANEL);
        slider.setOrientation(SliderPiedACoulisse.VERTICAL);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);

        add(slider);
        // A la main !
        setLayout(null);

        // The layout is null, so the bounds set here are the only sizing the panel and slider get.
        updateBounds();
    }

    
    public void searchAndPutNameAuto() {
        
    }

    public void updateBounds() {
        this.setBounds(0, 0, GekkoUtil.getFrame().getContentPane().getWidth(), GekkoUtil.getFrame().getContentPane().getHeight());
        // The slider is 260 wide and placed at contentWidth - 162, so 98 pixels of it lie past the
        // right edge; with width 1024 it spans 862 to 1122.
        slider.setBounds(GekkoUtil.getFrame().getContentPane().getWidth() - (260 - 98), 0, 260, 720);
        slider.revalidate();
    }

    public NumberImpactTextField<?> getCurrentTextField() {
        return currentTextField;
    }

    public SliderPiedACoulisse getSlider() {
        return slider;
    }

    /**
     * Converts field values to slider positions (and back) using the current
     * resolution and offset.
     */
    private class MyConverter extends Converter<Number, Integer> {

        @Override
        public Integer convertForward(Number value) {
            // Double resolution gives steps from the offset, truncated toward zero: offset 0,
            // resolution 0.01, value 1.237 gives 123; integer resolution uses integer division, 17
            // / 5 gives 3.
            if (resolution instanceof Double) {
                return (int) ((value.doubleValue() - offset) / resolution.doubleValue());
            }
            return (int) (value.intValue() / resolution.intValue());
        }

        @Override
        public Number convertReverse(Integer value) {
            // Inverse of convertForward: 123 * 0.01 + 0 gives 1.23; the integer branch gives 3 * 5
            // = 15, so 17 round-trips to 15.
            if (resolution instanceof Double) {
                return (double) value.doubleValue() * resolution.doubleValue() + offset;
            }
            return (int) (value.intValue() * resolution.intValue());
        }
    }

    private class MyChangeHandle implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {

            if (currentTextField == null) {
                return;
            }

            // While the thumb is being dragged, the field is updated only if it asks for it
            // through isModifyOnAdjusting; otherwise it gets the value once adjusting ends.
            if (currentTextField.isModifyOnAdjusting() || !slider.getModel().getValueIsAdjusting()) {
                currentTextField.setValue(converter.convertReverse(slider.getValue()));
            }
        }
    }

    /**
     * The field must be a NumberImpactTextField holding a Number, because of the casts below.
     */
    public void start(JFormattedTextField textField) {
        isOpen = true;
        currentTextField = (NumberImpactTextField<?>) textField;
        oldValue = currentTextField.getValue();
        currentTextField.setFocused(true);

        // Get Offset and resolution
        if (currentTextField.getValidator() instanceof BasicDoubleValidator) {
            // Only a BasicDoubleValidator supplies an offset; any other validator means positions
            // count from zero.
            offset = ((BasicDoubleValidator) currentTextField.getValidator()).getOffset();
        } else {
            offset = 0;
        }

        // Get Bounds
        Number min = currentTextField.getValidator().getMinValue();
        Number max = currentTextField.getValidator().getMaxValue();
        Number value = (Number) currentTextField.getValue();
        resolution = currentTextField.getValidator().getResolution();

        // No resolution given: derive one from the range
        if ((resolution instanceof Double) && (resolution.doubleValue() == 0d)) {
            // Gives about a thousand to ten thousand steps across the range: min 0, max 250 gives
            // log10 2.39, floor 2, 10^(2-3) = 0.1, which is 2500 steps.
            resolution = Double.valueOf(Math.pow(10, Math.floor(Math.log10(max.doubleValue() - min.doubleValue())) - 3));
        }

        // Matches the converter, which adds the offset only for Double resolutions, so the range
        // and the thumb position agree with convertForward.
        double stepOffset = (resolution instanceof Double) ? offset : 0;
        // Max is floored and min is ceiled so that both ends fall inside the validator range: min
        // 0.05, max 2.49, resolution 0.1 gives positions 1 to 24.
        int maxValue = (int) (Math.floor((max.doubleValue() - stepOffset) / resolution.doubleValue()));
        int minValue = (int) (Math.ceil((min.doubleValue() - stepOffset) / resolution.doubleValue()));
        int valView = (int) (Math.round((value.doubleValue() - stepOffset) / resolution.doubleValue()));

        // Minor ticks every hundredth of the range and major ticks every tenth: 2500 positions
        // give 25 and 250; a range under 100 gives 1 and 10.
        int tick = Math.max(Math.abs(maxValue - minValue) / 100, 1);

        // A negative resolution can make maxValue fall below minValue; the slider is then inverted
        // and receives the two ends in ascending order.
        slider.setInverted(maxValue <= minValue);

        // JSlider rebuilds its standard labels in setMajorTickSpacing only while the label table
        // is null and labels are painted, so clearing it lets the labels follow the new range.
        slider.setLabelTable(null);
        slider.getModel().setRangeProperties(valView, 0, Math.min(minValue, maxValue), Math.max(minValue, maxValue), false);
        slider.setMinorTickSpacing(tick);
        slider.setMajorTickSpacing(tick * 10);
        slider.setPrecision(resolution);
        // Add Listeners
        if (propertyChangeHandler == null) {
            propertyChangeHandler = new MyChangeHandle();
            slider.addChangeListener(propertyChangeHandler);
        }

        // When the slider's precision value changes, it is copied to the active field.
        slider.addChangeHandlerOnPVal(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (currentTextField != null) {
                    currentTextField.setPrecision(slider.getPval());
                }
            }
        });
    }

    
    public Area getScreenshotClippingArea() {
        // The slider's bounds in this panel's coordinates.
        return new Area(slider.getBounds());
    }
    
    
    public void stop() {
        // Logs the field name, old and new values and the time in milliseconds only when the value
        // changed; the keyboard's current field is cleared as well.
        if (!oldValue.equals(currentTextField.getValue())) {
            Logger.getLogger(this.getClass().getName()).info("FIELD " + UiFactory.getName(currentTextField) + " " + oldValue + " " + currentTextField.getValue() + " TIME " + System.currentTimeMillis());
        }
        currentTextField.setFocused(false);
        currentTextField = null;
        getFrameImpact().getUiKeyBoard().setCurrentTextField(null);
        isOpen = false;
    }

    public static void main(String[] args) {
        // Opens a 1024x768 frame with a blue background that holds a new panel.
        JFrame frame = new JFrame();
        frame.setSize(1024, 768);
        UiSliderPanel panel = new UiSliderPanel();
        frame.getContentPane().add(panel);
        frame.getContentPane().setBackground(Color.blue);

        panel.setVisible(true);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    }

    @EventTopicSubscriber(topic = "NumericPadGlass")
    public void onNumericPadGlass(String topic, Object data) {
        // Switches the active field to the keypad editor, leaves the slider glass pane and opens
        // the numeric pad on the same field; it does nothing when no field is active.
        if (currentTextField != null) {
            currentTextField.setEditor(ImpactTextField.EnumEditor.KEYPAD);
            EventBus.publish("SliderGlassPaneExit", null);
            EventBus.publish("NumericPadGlassPaneEnter", currentTextField);
        }
    }

    
    public void initIHM() {

    }

    @Override
    public void launchTransition(ITransitionEffect transition, Runnable... callback) {
        if (slider != null) {
            slider.launchTransition(transition, callback);
        }
    }

    @EventTopicSubscriber(topic = "FrontPanel_Plus")
    public void onPlus(String topic, Object data) {
        // A single press counts as one wheel click.
        onWheelPlus("FrontPanel_Wheel_Plus", 1);
    }

    @EventTopicSubscriber(topic = "FrontPanel_Wheel_Plus")
    public void onWheelPlus(String topic, Object data) {

        // When this panel is hidden but the keyboard shows a numeric field, the glass panes are
        // swapped on a later EDT pass and the same event is republished on the pass after that, so
        // it reaches the slider once it has been entered.
        if (!isShowing()) {
            if (getFrameImpact().getUiKeyBoard().isShowing()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ImpactTextField localCurrentTextField = getFrameImpact().getUiKeyBoard().getCurrentTextField();
                        if ((localCurrentTextField != null) && (localCurrentTextField.isNumeric())) {
                            EventBus.publish("NumericPadGlassPaneExit", null);
                            EventBus.publish("SliderGlassPaneEnter", localCurrentTextField);
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    EventBus.publish("FrontPanel_Wheel_Plus", data);
                                }
                            });
                        }
                    }
                });
            }
            return;
        }
        
        // data must be an Integer click count.
        plus((Integer)data);
    }

    @EventTopicSubscriber(topic = "FrontPanel_Minus")
    public void onMinus(String topic, Object data) {
        // A single press counts as one wheel click.
        onWheelMinus("FrontPanel_Wheel_Minus", 1);

    }

    @EventTopicSubscriber(topic = "FrontPanel_Wheel_Minus")
    public void onWheelMinus(String topic, Object data) {

        if (!isShowing()) {
            // The same glass-pane hand-off as onWheelPlus, republishing the minus event.
            if (getFrameImpact().getUiKeyBoard().isShowing()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ImpactTextField localCurrentTextField = getFrameImpact().getUiKeyBoard().getCurrentTextField();
                        if ((localCurrentTextField != null) && (localCurrentTextField.isNumeric())) {
                            EventBus.publish("NumericPadGlassPaneExit", null);
                            EventBus.publish("SliderGlassPaneEnter", localCurrentTextField);
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    EventBus.publish("FrontPanel_Wheel_Minus", data);
                                }
                            });
                        }
                    }
                });
            }
        }
        minus((Integer)data);
    }

    @EventTopicSubscriber(topic = "FrontPanel_Step")
    public void onStep(String topic, Object data) {
        if (!isShowing()) {
            // The same glass-pane hand-off as onWheelPlus, republishing the step event.
            if (getFrameImpact().getUiKeyBoard().isShowing()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ImpactTextField localCurrentTextField = getFrameImpact().getUiKeyBoard().getCurrentTextField();
                        if ((localCurrentTextField != null) && (localCurrentTextField.isNumeric())) {
                            EventBus.publish("NumericPadGlassPaneExit", null);
                            EventBus.publish("SliderGlassPaneEnter", localCurrentTextField);
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    EventBus.publish("FrontPanel_Step", data);
                                }
                            });
                        }
                    }
                });
            }
        }
        
        // Moves to the next precision and repaints so that the slider shows it.
        setPrecisionNext();
        
        getSlider().repaint();
    }
    
    private void plus(int cliks) {
        // Only a SliderPiedACoulisseUI can move by clicks; with any other UI this does nothing.
        if(getSlider().getUI() instanceof SliderPiedACoulisseUI) {
            ((SliderPiedACoulisseUI)getSlider().getUI()).plus(cliks);
        }
    }
    
    private void minus(int cliks) {
        if(getSlider().getUI() instanceof SliderPiedACoulisseUI) {
            ((SliderPiedACoulisseUI)getSlider().getUI()).minus(cliks);
        }
    }    

    private void setPrecisionNext() {
        if(getSlider().getUI() instanceof SliderPiedACoulisseUI) {
            // Reads the current precision from the UI and stores its next() in the UI.
            SliderPiedACoulissePrecision p = ((SliderPiedACoulisseUI)getSlider().getUI()).getPval();
            ((SliderPiedACoulisseUI)getSlider().getUI()).setPval(p.next());
            setPrecision(p.next());
        }
    }
    
    public void setPrecision(SliderPiedACoulissePrecision precision) {
        if(getSlider().getUI() instanceof SliderPiedACoulisseUI) {                        

        ((SliderPiedACoulisseUI)getSlider().getUI()).setPval(precision);
            
        }
    }
    
    /**
     * Reports the same flag as isOpen, set by start and cleared by stop.
     */
    public boolean isPresent() {
        return isOpen;
    }

    public void scroll(int amountX, int amountY) {
        // Scrolling is not supported; any call throws.
        throw new UnsupportedOperationException(); 
    }

}
