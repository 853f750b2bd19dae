/*
 * Presenter for the settings screen that turns edit events into navigation. The Distance, Layouts
 * and JobDetails topics open that step of the settings wizard through the frame's UiReglage. The
 * PRF topic places the component's PRF popup on the frame instead.
 */
package fr.pelnenia.impact.presenter.reglages;

import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiReglagePr extends APresenterEx<UiReglage>
{

    public UiReglagePr(UiReglage component)
    {
        super(component);
    }

    @Override
    public void preInitModel()
    {
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_Edit")
    public void onResumeReglageModifierDistance(String topic, Object data)
    {
        // Goes through the frame's UiReglage rather than getComponent(); the true flag is passed
        // the same way for every wizard step.
        getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Distance, true);
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_PRF")
    public void onResumeReglageModifierPRF(String topic, Object data)
    {
        // PRF is edited in a popup panel, not a wizard step, so it uses putPanel instead of
        // showProcess.
        getFrameImpact().putPanel(getComponent().getPrfPopup());
    }

    @EventTopicSubscriber(topic = "Configuration_Display_Edit")
    public void onResumeReglageModifierLayout(String topic, Object data)
    {
        getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Layouts, true);
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Edit")
    public void onResumeReglageModifierJobDetails(String topic, Object data)
    {
        getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.JobDetails, true);
    }

    @Override
    public void install()
    {
        super.install();
    }
}
