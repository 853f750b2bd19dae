/*
 * Lets the user edit the stored contact details of the license end user. entryRoutine copies the
 * license manager's end-user data into the eud field and the text fields. The OK handler writes
 * the fields back, stores a clone() of eud whenever it differs from the stored value, then closes
 * the panel. Cancel only closes the panel, and neither path publishes a follow-up event or
 * triggers activation.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupUpdate;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.authentification.EndUserData.EndUserData;

import java.util.Hashtable;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter of the UiUserContactPopupUpdate view.
 */
public class UiUserContactPopupUpdatePr extends APresenter<UiUserContactPopupUpdate> {
    /**
     * The EndUserData edited.
     */
    private EndUserData eud;

    /**
     * Constructor.
     * 
     * @param globalContext
     *            global context
     * 
     * @param uiLicensingPopupUpdate
     *            the view
     */
    public UiUserContactPopupUpdatePr(final IGlobalContext globalContext, final UiUserContactPopupUpdate uiLicensingPopupUpdate) {
        super(globalContext, uiLicensingPopupUpdate);
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();
        addGuiConstraints();
        // The Update topics are distinct from the Create ones, so these handlers do not share
        // events with the two create presenters.
        addAction("UserContact_PopupUpdateOk", getComponent().getBtnValider());
        addAction("UserContact_PopupUpdateCancel", getComponent().getBtnAnnuler());
    }

    /**
     * Hook for component constraints; none at present.
     */
    private void addGuiConstraints() {
        return;
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#validateModel()
     */
    @Override
    public void validateModel() {
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
     */
    @Override
    public void preInitModel() {
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#entryRoutine()
     */
    @Override
    public void entryRoutine() {
        EndUserData eudExist = (EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue();
        if (eudExist == null) {
            // A missing record is handled on this update path as well, by starting from empty
            // strings and an empty table.
            eud = new EndUserData("", "", "", "", "", new Hashtable<String, String>());
        } else {
            // Setters in the OK handler act on the clone() result, leaving the stored value
            // untouched until setValue.
            eud = eudExist.clone();
        }
        if (eud.getEmail() != null) {
            getComponent().getEmail1().setText(eud.getEmail());
        }
        getComponent().getLastName().setText(eud.getLastName());
        getComponent().getFirstName().setText(eud.getFirstName());
        getComponent().getCompany().setText(eud.getCompanyName());
        getComponent().getPhoneNumber().setText(eud.getTelephone());
    }

    @EventTopicSubscriber(topic = "UserContact_PopupUpdateCancel")
    public void onLicenseManagerPopupCancel(String topic, Object eventObject) {
        if (isActive()) {
            // Cancel discards the text field edits, since eud is only written in the OK handler.
            getFrameImpact().removePanel(getComponent());
        }
    }

    @EventTopicSubscriber(topic = "UserContact_PopupUpdateOk")
    public void onLicenseManagerPopupOk(String topic, Object eventObject) {
        if (isActive()) {

            eud.setLastName(getComponent().getLastName().getText());
            eud.setFirstName(getComponent().getFirstName().getText());
            eud.setCompanyName(getComponent().getCompany().getText());
            eud.setTelephone(getComponent().getPhoneNumber().getText());
            eud.setEmail(getComponent().getEmail1().getText());

            EndUserData eudExist = (EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue();
            // Unlike the create presenters there is no emptiness check, so clearing every field
            // and pressing OK stores the blank record as long as it differs from the stored one.
            if (!eud.equals(eudExist)) {
                GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().setValue(eud.clone());
            }

            // The panel closes whether or not anything was saved.
            getFrameImpact().removePanel(getComponent());
        }
    }
}
