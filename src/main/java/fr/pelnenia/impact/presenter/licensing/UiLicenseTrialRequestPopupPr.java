/*
 * Presents the trial license request form: install binds its validate and cancel buttons to topics
 * and ties the validate button's enabled state to informationFiled. entryRoutine creates a fresh
 * EndUserData each time the popup is entered, and the request handler relies on that object
 * existing, so entry must happen before a request. On request, the form fields are copied into
 * that object, stored in the license manager when they differ, the form is closed and a trial
 * license is requested. A failure shows the shared warning popup with the manager's last error.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.licensing.UiLicenseTrialRequestPopup;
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

public class UiLicenseTrialRequestPopupPr extends APresenter<UiLicenseTrialRequestPopup>
{

    /**
     * This node drives the validate button's enabled state and is exposed through a public getter.
     * Nothing in this class changes it from its initial false.
     */
    public final INode<Boolean> informationFiled = NodeFactory.getInstance().createExternalNode(false);
    /**
     * Replaced on every entry; the request handler fills it from the form fields.
     */
    private EndUserData eud;

    public UiLicenseTrialRequestPopupPr(final IGlobalContext context, final UiLicenseTrialRequestPopup component)
    {
        super(context, component);
    }


    @Override
    public void install()
    {
        super.install();

        addGuiConstraints();

        addAction("License_Trial_Request", this.getComponent().getBtnValider());
        addAction("License_Trial_Request_PopupCancel", this.getComponent().getBtnAnnuler());
        addSynchro(this.informationFiled.createUniSynchro(this.getComponent().getBtnValider(),"enabled"));

    } 


    public INode<Boolean> getInformationFiled() {
        return informationFiled;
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
        // Starting from empty strings and a new table keeps each visit's data separate from the
        // last.
        eud = new EndUserData("", "", "", "", "", new Hashtable<String,String>());
    }


    @EventTopicSubscriber(topic="License_Trial_Request_PopupCancel")
    public void onLicenseTrialRequestPopupCancel (String topic, Object data) {
        if (isActive()) {
            getFrameImpact().removePanel(getComponent());
        }
    }

    @EventTopicSubscriber(topic="License_Trial_Request")
    public void onLicenseTrialRequest (String topic, Object data) {
        if (isActive()) {

            eud.setLastName(getComponent().getLastName().getText());
            eud.setFirstName(getComponent().getFirstName().getText());
            eud.setCompanyName(getComponent().getCompany().getText());
            eud.setTelephone(getComponent().getPhoneNumber().getText());
            eud.setEmail(getComponent().getEmail1().getText() + "@" + getComponent().getEmail2().getText());
            eud.getExtraFields().put("comments", getComponent().getComments().getText());


            // The manager's end-user data is updated, with a clone, only when it differs by equals
            // from the form values, so an unchanged entry leaves the stored value as it is.
            if (! eud.equals(GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue())) {
                GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().setValue((EndUserData) eud.clone());
            }
            // The form is closed before the trial call, so a warning on failure appears on its
            // own.
            getFrameImpact().removePanel(getComponent());

            if (GekkoUtil.getApplication().getLicenseManager().activateTrialLicense())  {
                GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
            }
            else {
                // On failure the shared singleton warning popup is reused with the license manager
                // title, an OK listener that removes it, and the manager's last error as its
                // description.
                WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
                msgKO.setPopupTitle(new LocalizedString(
                        ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Home.PopUpLicenseManager.TITLE));
                msgKO.getBtnOK().addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        getFrameImpact().removePanel(msgKO);
                    }
                });
                getFrameImpact().putPanel(msgKO);
                msgKO.setWarningDescription(new LocalizedStringConstant(GekkoUtil.getApplication().getLicenseManager().getLastMsgError()));
            }



        }
    }


}
