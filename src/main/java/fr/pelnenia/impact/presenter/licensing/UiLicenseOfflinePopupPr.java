/*
 * Presents the offline license information popup: install binds its validate button to the
 * License_Offline_Information_PopupOk topic. The matching handler removes the popup from the
 * frame, but only while this presenter is active. The other lifecycle hooks are empty or only
 * delegate to the parent.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.licensing.UiLicenseOfflinePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLicenseOfflinePopupPr extends APresenter<UiLicenseOfflinePopup>
{
    public UiLicenseOfflinePopupPr(final IGlobalContext context, final UiLicenseOfflinePopup component)
    {
        super(context, component);
    }


    @Override
    public void install()
    {
        super.install();

        addGuiConstraints();

        addAction("License_Offline_Information_PopupOk", this.getComponent().getBtnValider());

    } 


    private void addGuiConstraints()
    {

    }

    @Override
    public void validateModel()
    {
    }


    @Override
    public void preInitModel()
    {    
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
    }

    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
    }


    @EventTopicSubscriber(topic="License_Offline_Information_PopupOk")
    public void onLicenseOfflineOk (String topic, Object data) {
        // The guard makes the shared topic close only the popup whose presenter is currently
        // active.
        if (isActive()) {
            getFrameImpact().removePanel(getComponent());
        }
    }



}
