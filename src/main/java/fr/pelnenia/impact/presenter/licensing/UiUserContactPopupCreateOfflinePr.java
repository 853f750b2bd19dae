/*
 * Lets the user fill in contact details on an offline licensing popup and stores them in the
 * license manager's end-user data. entryRoutine loads the stored record into the eud field and the
 * text fields. The OK handler writes the fields back into eud and saves it only when it differs
 * from the stored record and isEmpty() is false. Both the OK and Cancel handlers close the panel
 * and then publish License_Offline_Manager_BrowsePopup with a null payload.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreateOffline;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.m2m.authentification.EndUserData.EndUserData;

import java.util.Hashtable;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter of the UiUserContactPopupCreateOffline view.
 */
public class UiUserContactPopupCreateOfflinePr extends APresenter<UiUserContactPopupCreateOffline> {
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
     * @param uiLicensingPopupCreateOffline
     *            the view
     */
    public UiUserContactPopupCreateOfflinePr(final IGlobalContext globalContext, final UiUserContactPopupCreateOffline uiLicensingPopupCreateOffline) {
        super(globalContext, uiLicensingPopupCreateOffline);
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();
        addGuiConstraints();
        // These topic strings are the ones the two handlers below subscribe to, so a rename must
        // change both places; UiUserContactPopupCreatePr uses the same strings, which is why each
        // handler first checks isActive().
        addAction("UserContact_PopupCreateOk", getComponent().getBtnValider());
        addAction("UserContact_PopupCreateCancel", getComponent().getBtnAnnuler());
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
            // Nothing is stored yet, so start from a record built from empty strings and an empty
            // table, giving the setText calls below a record to read from.
            eud = new EndUserData("", "", "", "", "", new Hashtable<String, String>());
        } else {
            // Edits in the OK handler go to the clone() result; the stored value changes only
            // through setValue.
            eud = eudExist.clone();
        }
        // The email field is left as it is when getEmail() returns null.
        if (eud.getEmail() != null) {
            getComponent().getEmail1().setText(eud.getEmail());
        }
        getComponent().getLastName().setText(eud.getLastName());
        getComponent().getFirstName().setText(eud.getFirstName());
        getComponent().getCompany().setText(eud.getCompanyName());
        getComponent().getPhoneNumber().setText(eud.getTelephone());
    }

    @EventTopicSubscriber(topic = "UserContact_PopupCreateCancel")
    public void onLicenseManagerPopupCancel(String topic, Object eventObject) {
        if (isActive()) {
            getFrameImpact().removePanel(getComponent());
      
            EventBus.publish("License_Offline_Manager_BrowsePopup", null);
        }
    }

    @EventTopicSubscriber(topic = "UserContact_PopupCreateOk")
    public void onLicenseManagerPopupOk(String topic, Object eventObject) {
        if (isActive()) {

            eud.setLastName(getComponent().getLastName().getText());
            eud.setFirstName(getComponent().getFirstName().getText());
            eud.setCompanyName(getComponent().getCompany().getText());
            eud.setTelephone(getComponent().getPhoneNumber().getText());
            eud.setEmail(getComponent().getEmail1().getText());

            // Read again at OK time, so the comparison is against whatever is stored now rather
            // than what entryRoutine saw.
            EndUserData eudExist = (EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue();
            if (!eud.equals(eudExist)) {
                // An unchanged record is not saved, and neither is one that isEmpty() judges
                // blank; in both cases the popup still closes below.
                if (!isEmpty()) {
                    GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().setValue(eud.clone());
                }
            }

            getFrameImpact().removePanel(getComponent());
            EventBus.publish("License_Offline_Manager_BrowsePopup", null);
        }
    }

    /**
     * Indicate if eud is totally empty.
     * 
     * @return true if it's empty
     */
    private boolean isEmpty() {
        if (eud.getEmail().length() > 5) {
            return false;
        }
        if (!eud.getLastName().isEmpty()) {
            return false;
        }
        if (!eud.getFirstName().isEmpty()) {
            return false;
        }
        if (!eud.getTelephone().isEmpty()) {
            return false;
        }
        if (!eud.getCompanyName().isEmpty()) {
            return false;
        }
        // Reached only when the email has at most five characters and the four other fields are
        // empty strings.
        return true;
    }
}
