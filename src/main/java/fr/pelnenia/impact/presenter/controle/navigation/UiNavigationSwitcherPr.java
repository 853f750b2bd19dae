/*
 * Switches among three navigation panels according to button actions, frame width and the state of
 * measurement editing. install binds the three switch buttons to event topics, starts on panel 1
 * and listens to a computed node that is true while the frame is narrow. The topic handlers then
 * move between panels, but only while the presenter is showing. The listener leaves panel 3 when
 * the frame widens and shows it while a measurement context above 3 is being edited. Subclasses
 * supply the indicator manager and the hidden flag, and entryRoutine uses that flag to lock the
 * view on panel 1.
 */
package fr.pelnenia.impact.presenter.controle.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher;
import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter of {@link fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcher} is responsible of switching between its navigation panels (using {@link UiNavigationSwitcher#show(UiNavigationSwitcher.EnumUiNavigation)})
 */
public abstract class UiNavigationSwitcherPr<T extends UiNavigationSwitcher> extends APresenter<T>
{

    public UiNavigationSwitcherPr(final IGlobalContext globalContext, final T view) {
        super(globalContext, view);
    }

    /**
     * Supplies the manager whose general context the listener reads for the editing state.
     */
    public abstract ICaptureIndicatorManager<? extends ICaptureIndicatorContext> getManager();

    /**
     * Runs on each change of the narrow-frame node's value. With panel 3 showing and the frame
     * widened to 1800 pixels, the node turns false and panel 2 is shown; with a 1500-pixel frame,
     * editing in progress and a current context of 4, panel 3 is shown.
     */
    private final PropertyChangeListener listener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if(getComponent().getCurrentEnumUiNavigationNode().getValue()== UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_3 &&
                    !getIndicator3AvailableNode().getValue()){
                getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_2);
            }
            if(getIndicator3AvailableNode().getValue()) {
                final ICaptureMeasGeneralContext<?> context = getManager().getMeasGeneralContext();
                // Both conditions are needed: a context value of 3 or less leaves the current
                // panel unchanged even while editing.
                if(context.getEditionInProgressNode().getValue() && context.getCurrentMeasIntegerContextNode().getValue()>3){
                    getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_3);
                }
            }
        }
    };

    @Override
    public void install() {
        super.install();

        addAction("_NavigationBar_Switch_FromInspectionParameters_ToIndicationSettings", getComponent().getAcq1().getBtnSwitchMode());
        addAction("_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters", getComponent().getAcq2().getBtnSwitchMode());
        addAction("_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters2", getComponent().getAcq3().getBtnSwitchMode());
        getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_1);
        // Going through the getter here also builds the computed node before the listener is
        // attached.
        getIndicator3AvailableNode().addPropertyChangeListener("value", listener);
    }

    @Override
    public void entryRoutine() {
        // When indicators are hidden, the button leading to panel 2 is disabled and panel 1 is
        // forced, so the indicator panels cannot be reached from here.
        boolean isHidden = indicatorHidden();
        getComponent().getAcq1().getBtnSwitchMode().setEnabled(!isHidden);
        if (isHidden)
            getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_1);
    }

    public abstract boolean indicatorHidden();

    /**
     * Shows the second navigation panel.
     * @param s the action identifier
     * @param o the object passed by the event
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Switch_FromInspectionParameters_ToIndicationSettings")
    public void onAfficherPortesFromAcq1(final String s, final Object o) {
        // The guard keeps an instance that is not showing from switching panels when this topic is
        // published.
        if (this.isPresenterShowing()) {
            getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_2);
        }
    }

    /**
     * Shows the third navigation panel when it is available, otherwise the first one.
     * @param s the action identifier
     * @param o the object passed by the event
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters")
    public void onAfficherPortesFromAcq2(final String s, final Object o) {
        if (this.isPresenterShowing()) {
            // In a narrow frame panel 3 sits between panels 2 and 1; in a wide frame the cycle
            // skips it.
            if(getIndicator3AvailableNode().getValue()){
                getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_3);
            } else {
                getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_1);
            }
        }
    }

    /**
     * Shows the first navigation panel.
     * @param s the action identifier
     * @param o the object passed by the event
     */
    @EventTopicSubscriber(topic = "_NavigationBar_Switch_FromIndicationSettings_ToInspectionParameters2")
    public void onAfficherPortesFromAcq3(final String s, final Object o) {
        if (this.isPresenterShowing()) {
            getComponent().show(UiNavigationSwitcher.EnumUiNavigation.UI_NAVIGATION_1);
        }
    }

    @Override
    public void validateModel() {
        // do nothing
    }

    private IRONode<Boolean> indicator3AvailableNode = null;

    // True while the frame is narrower than 1700 pixels
    private IRONode<Boolean> getIndicator3AvailableNode(){
        if(indicator3AvailableNode==null){
            // Declared with the frame size node as its input; for example, a width of 1699 gives
            // true and 1700 gives false.
            indicator3AvailableNode = new AComputeNode<Boolean>(Boolean.class,getFrameImpact().getFrameSizeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    if(((Dimension)getFrameImpact().getFrameSizeNode().getValue()).getWidth()<1700){
                        return true;
                    }
                    return false;
                }
            };
        }
        return indicator3AvailableNode;
    }

    @Override
    public void preInitModel() {
        // do nothing
    }
}
