/*
 * Drives the screen part of the system preferences. The backlight level node is bound to a
 * brightness slider and a percent label. Three touchscreen buttons publish event topics, and the
 * matching handlers call the HCM protocol client. Widgets are shown or hidden according to
 * platform capability nodes. All bindings read the PreferencesContext taken from the
 * UiPrefSystemPr presenter, so install depends on that presenter's context being reachable.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.ScreenInfoNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefScreen;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrefScreenPr extends AContextPresenter<UiPrefScreen, PreferencesContext> {

    /**
     * Built by getWidgetConstraint_ScreenLabel_visible_node on first use and then reused, so the
     * computed node is created and registered for activity updates only once per presenter.
     */
    private INode<Boolean> widgetConstraint_screenLabel_visible_node = null;

    public UiPrefScreenPr(final UiPrefScreen component) {
        super(component);
    }

    @Override
    public void install()
    {
        super.install();
        addGuiConstraints();

        // Each topic string here is the same as the topic on one @EventTopicSubscriber handler
        // below, so renaming one without the other leaves the button without its protocol call.
        addAction("Home_GeneralSettings_TouchscreenTest",getComponent().getTouchscreenTestButton());
        addAction("Home_GeneralSettings_TouchscreenCalibration",getComponent().getTouchscreenCalibrationButton());
        addAction("Home_GeneralSettings_TouchscreenLinearization",getComponent().getTouchscreenLinearizationButton());

        // Two-way binding between the backlight level and the slider's "value", while the next
        // binding only carries the level one way into the label text.
        addSynchro(this.getScreenInfoNode().getBacklightLevelNode().createSynchro(this.getComponent().getBrightnessSlider(),"value"));
        // A null level shows an empty label; otherwise the integer is followed by a percent sign,
        // so a level of 75 shows "75%".
        addSynchro(this.getScreenInfoNode().getBacklightLevelNode().createUniSynchro(this.getComponent().getBrightnessValueLabel(),"text", new AForwardConverterWithNullSource<Integer, String>() {
            @Override
            public String getValueIfSourceNull() {
                return "";
            }

            @Override
            public String convertForward(Integer integer) {
                return integer+"%";
            }
        }));

    }

    @EventTopicSubscriber(topic="Home_GeneralSettings_TouchscreenCalibration")
    public void onScreenCalib(String topic,Object data)
    {
        // Sends a touchscreen calibration request through the application's HCM protocol client;
        // the topic and data arguments are ignored.
        this.getApplication().getHCMProtocolClient().touchScreenCalibration();
    }

    @EventTopicSubscriber(topic="Home_GeneralSettings_TouchscreenTest")
    public void onScreenTest(String topic,Object data)
    {
       this.getApplication().getHCMProtocolClient().touchScreenDrawTest();
    }

    @EventTopicSubscriber(topic="Home_GeneralSettings_TouchscreenLinearization")
    public void onScreenLinearization(String topic,Object data)
    {
        this.getApplication().getHCMProtocolClient().touchScreenLinearization();
    }

    @Override
    public void entryRoutine() {

    }

    @Override
    public void preInitModel() {

    }

    private HardwareInfoNode getHardwareInfoNode()
    {
        return getContext().getHardwareInfoNode();
    }
    /**
     * Reaches the screen info node through the hardware info node of the shared context, on each
     * call.
     */
    private ScreenInfoNode getScreenInfoNode()
    {
        return getHardwareInfoNode().getScreenInfoNode();
    }

    @Override
    public PreferencesContext createContext() {
        // Takes the context of the UiPrefSystemPr presenter attached to the system preferences
        // panel, so this presenter reads and writes the same nodes as that presenter.
        return this.getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }

    private void addGuiConstraints()
    {
       // The screen header uses a computed node instead of a single platform node, because it must
       // stay visible when either brightness control or a touchscreen is available.
       this.addGuiConstraintDev(getComponent().getScreenLabel(), APresenterEx.GuiConstraintType.Visible,getWidgetConstraint_ScreenLabel_visible_node());
       this.addGuiConstraintDev(getComponent().getBrightnessLabel(), APresenterEx.GuiConstraintType.Visible, this.getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode());
       this.addGuiConstraintDev(getComponent().getBrightnessSlider(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode());
       this.addGuiConstraintDev(getComponent().getBrightnessValueLabel(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode());
       // The touchscreen panel and its label follow the has-touchscreen node, while each button
       // below follows its own calibration-mode capability node.
       this.addGuiConstraintDev(getComponent().getTouchscreenButtonsPanel(), APresenterEx.GuiConstraintType.Visible, this.getContext().getPlatformPropertyNodesProvider().getHasTouchscreenNode());
       this.addGuiConstraintDev(getComponent().getTouchscreenLabel(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getHasTouchscreenNode());
       this.addGuiConstraintDev(getComponent().getTouchscreenTestButton(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getTouchscreenCalibrationPropertyNodesProvider().getHasTestModeNode());
       this.addGuiConstraintDev(getComponent().getTouchscreenCalibrationButton(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getTouchscreenCalibrationPropertyNodesProvider().getHasCalibrationModeNode());
       this.addGuiConstraintDev(getComponent().getTouchscreenLinearizationButton(), APresenterEx.GuiConstraintType.Visible,this.getContext().getPlatformPropertyNodesProvider().getTouchscreenCalibrationPropertyNodesProvider().getHasLinearizationModeNode());
    }

    /**
     * Lazily builds a Boolean compute node whose instance initializer registers it for activity
     * updates. Both capability nodes are added as dependencies, so a change in either one
     * recomputes visibility. For example, brightness control absent and touchscreen present gives
     * false || true = true, so the header stays visible.
     */
    private INode<Boolean> getWidgetConstraint_ScreenLabel_visible_node()
    {
        if(widgetConstraint_screenLabel_visible_node==null)
        {
            final AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                {
                    UiPrefScreenPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // The || short-circuits, so the touchscreen node is only read when brightness
                    // cannot be set.
                    return UiPrefScreenPr.this.getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode().getValue()||UiPrefScreenPr.this.getContext().getPlatformPropertyNodesProvider().getHasTouchscreenNode().getValue();
                }
            };
            node.addDependency(getContext().getPlatformPropertyNodesProvider().getCanSetScreenBritnessNode());
            node.addDependency(getContext().getPlatformPropertyNodesProvider().getHasTouchscreenNode());
            widgetConstraint_screenLabel_visible_node=node;
        }
        return widgetConstraint_screenLabel_visible_node;
    }
}
