/*
 * Shows the same contact form as the offline variant, but after the popup closes, by OK or by
 * Cancel, it tries to activate the license. entryRoutine fills the eud field and the text fields
 * from the license manager's end-user data. The OK handler writes the fields back and saves a
 * clone() of eud when it differs from the stored record and isEmpty() is false. activateLicense()
 * then either refreshes licensing or shows the shared warning popup with the manager's last error
 * message.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreate;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter of the UiUserContactPopupCreate view.
 */
public class UiUserContactPopupCreatePr extends APresenter<UiUserContactPopupCreate> {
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
     * @param uiLicensingPopupCreate
     *            the view
     */
    public UiUserContactPopupCreatePr(final IGlobalContext globalContext, final UiUserContactPopupCreate uiLicensingPopupCreate) {
        super(globalContext, uiLicensingPopupCreate);
    }

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();
        addGuiConstraints();
        // Same topic strings as UiUserContactPopupCreateOfflinePr; the isActive() checks in the
        // handlers keep only the presenter in use reacting.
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
            // No stored record: build one from empty strings and an empty table so the getters
            // below have something to return.
            eud = new EndUserData("", "", "", "", "", new Hashtable<String, String>());
        } else {
            // Setters in the OK handler act on the clone() result, and the stored value changes
            // only through setValue.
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

    @EventTopicSubscriber(topic = "UserContact_PopupCreateCancel")
    public void onLicenseManagerPopupCancel(String topic, Object eventObject) {
        // Cancel skips saving but still removes the panel and attempts activation, so activation
        // runs on both exits.
        if (isActive()) {
            getFrameImpact().removePanel(getComponent());
            activateLicense();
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

            // Fetched again here so the change test compares against the value stored at the
            // moment OK is pressed.
            EndUserData eudExist = (EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue();
            if (!eud.equals(eudExist)) {
                // Saving needs both a change and some content, for example a filled last name or
                // an email longer than five characters; either way the panel is removed and
                // activation is attempted.
                if (!isEmpty()) {
                    GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().setValue(eud.clone());
                }
            }

            getFrameImpact().removePanel(getComponent());
            activateLicense();
        }
    }

    /**
     * Activate the license, showing a warning popup on failure.
     */
    private void activateLicense() {
        // activateLicense() reports success as a boolean; on true the licensing state is refreshed
        // and no popup is shown.
        if (GekkoUtil.getApplication().getLicenseManager().activateLicense()) {
            GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
        } else {
            // The warning popup is a shared singleton, so its title, listener and description are
            // set on it each time a failure occurs.
            final WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
            msgKO.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpLicenseManager.TITLE));
            msgKO.getBtnOK().addActionListener(new ActionListener() {
                /*
                 * (non-Javadoc)
                 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(final ActionEvent arg0) {
                    // Closing the warning only removes that popup; activation is not retried.
                    getFrameImpact().removePanel(msgKO);
                }
            });
            getFrameImpact().putPanel(msgKO);
            // The description comes from getLastMsgError() after the failed activateLicense() call
            // and is wrapped as a constant string rather than a localized resource key.
            msgKO.setWarningDescription(new LocalizedStringConstant(GekkoUtil.getApplication().getLicenseManager().getLastMsgError()));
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
        return true;
    }
}
