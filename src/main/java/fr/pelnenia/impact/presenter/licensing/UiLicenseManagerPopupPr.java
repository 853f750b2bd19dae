/*
 * Presents the license manager popup by reading the application license manager's shared nodes
 * (server reachability, failure, trial, activation, requested code, product type and the PC-target
 * flag) and deriving computed boolean nodes that decide which buttons are visible, enabled or
 * editable. install binds each button to an event topic and pushes each computed node into a
 * component property. preInitModel fills the code field and recovers the last refresh time before
 * the popup shows. The topic handlers call the license manager, then refresh licensing and the
 * info panel, and each one acts only while this presenter is active.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.gui.licensing.UiLicenseManagerPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoLicense;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.capture.license.ProductType;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLicenseManagerPopupPr extends APresenter<UiLicenseManagerPopup> {

    // INFO
    private AInfoTool<ImpactNode, Impact> infoLicense;


    // CONTROL
    public final INode<Boolean> onLine =                     GekkoUtil.getApplication().getLicenseManager().getLicenseServerState();
    public final INode<Boolean> licenseFailure =             GekkoUtil.getApplication().getLicenseManager().getLicenseFailure();
    public final INode<Boolean> licenseInTrail =             GekkoUtil.getApplication().getLicenseManager().getLicenseInTrail();
    public final INode<Boolean> licenseActivated =           GekkoUtil.getApplication().getLicenseManager().getLicenseActivated();
    public final INode<String> licenseCode =                 GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode();

    public final IRONode<ProductType> productType =          GekkoUtil.getApplication().getLicenseManager().getProductTypeNode();
    /**
     * Comes from the global context's platform property nodes and tells whether the target is a
     * PC. Every computed node except trialAvailableViewer, okEnabled and requestActivation checks
     * it.
     */
    public final IRONode<Boolean> isPc =                     GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext()
                                                                    .getPlatformPropertyNodesProvider().getIsPCTargetNode();

    // CONSTRAINTS
    private final AComputeNode<Boolean> activateAvailable =  new AComputeNode<Boolean>(null) {{
                                                                addDependency(isPc);
                                                                addDependency(onLine);
                                                                addDependency(licenseCode);
                                                                addDependency(licenseFailure);
                                                                addDependency(licenseInTrail);
                                                             }

                                                             @Override
                                                             public Boolean computePropertyValue() {
                                                                 String currentValue = licenseCode.getValue();
                                                                 // The null check must come before the trim calls
                                                                 // below, otherwise they would throw. A null code
                                                                 // disables activation whatever the other nodes hold.
                                                                 if (currentValue == null) { return false; }
                                                                 // The code is trimmed and upper-cased, so a blank
                                                                 // code or one containing the fixed marker text in
                                                                 // any letter case does not count as a value to
                                                                 // activate.
                                                                 Boolean licenseHasValueForActivate = !currentValue.trim().isEmpty() && !currentValue.trim().toUpperCase().contains("NALPNA");
                                                                 if (!isPc.getValue()) { return false; }
                                                                 if (!onLine.getValue()) { return false; }
                                                                 // Failure or trial only matters once a usable code
                                                                 // exists, so an online PC with a blank code stays
                                                                 // disabled even in failure.
                                                                 if (licenseHasValueForActivate) {
                                                                     if (licenseFailure.getValue()) { return true; }
                                                                     if (licenseInTrail.getValue()) { return true; }
                                                                 }
                                                                 return false;
                                                             }
                                                         };
    /**
     * Release is enabled only for a fully activated license (no trial, no failure) on a PC while
     * online. For example, activated plus trial gives false, so the Release button can be visible
     * (it follows licenseActivated) yet greyed out.
     */
    private final AComputeNode<Boolean> releaseAvailable =   new AComputeNode<Boolean>(null) {{
                                                                addDependency(isPc);
                                                                addDependency(onLine);
                                                                addDependency(licenseInTrail);
                                                                addDependency(licenseFailure);
                                                                addDependency(licenseActivated);
                                                             }

                                                             @Override
                                                             public Boolean computePropertyValue() {
                                                                 if (isPc.getValue()
                                                                         && onLine.getValue()
                                                                         && licenseActivated.getValue()
                                                                         && !(licenseInTrail.getValue().booleanValue())
                                                                         && !(licenseFailure.getValue().booleanValue())) {
                                                                     return true;
                                                                 }
                                                                 return false;
                                                             }
                                                         };
    /**
     * The code field is locked while online with a fully activated license, because changing the
     * code then has no use. Otherwise it is editable only on a PC. For example, an offline PC with
     * an activated license gives true, and an online non-PC target in failure gives false.
     */
    private final AComputeNode<Boolean> codeEditable =       new AComputeNode<Boolean>(null) {{
                                                                 addDependency(isPc);
                                                                 addDependency(onLine);
                                                                 addDependency(licenseInTrail);
                                                                 addDependency(licenseFailure);
                                                                 addDependency(licenseActivated);
                                                              }

                                                              @Override
                                                              public Boolean computePropertyValue() {
                                                                  if (onLine.getValue() 
                                                                          && licenseActivated.getValue()
                                                                          && !(licenseInTrail.getValue().booleanValue())
                                                                          && !(licenseFailure.getValue().booleanValue())) {
                                                                      return false;
                                                                  }
                                                                  if (isPc.getValue()) {
                                                                      return true;
                                                                  }
                                                                  return false;
                                                              }
                                                          };
    /**
     * The trial request button is shown for products other than the viewer, on a PC, online, when
     * the license is failing and not activated. The viewer product is excluded here and handled by
     * trialAvailableViewer.
     */
    private final AComputeNode<Boolean> trialAvailable =   new AComputeNode<Boolean>(null) {{
                                                               addDependency(isPc);
                                                               addDependency(onLine);
                                                               addDependency(productType);
                                                               addDependency(licenseFailure);
                                                               addDependency(licenseActivated);
                                                            }

                                                            @Override
                                                            public Boolean computePropertyValue() {
                                                                if (!isPc.getValue()) { return false; }
                                                                if (!onLine.getValue()) { return false; }
                                                                if (productType.getValue() == ProductType.PT_Capture_Viewer) { return false; }
                                                                if (licenseFailure.getValue() && !licenseActivated.getValue()) { return true; }
                                                                return false;
                                                            }
                                                         };

    /**
     * This is the viewer-product counterpart of trialAvailable. It does not depend on or check the
     * PC flag, so a viewer can ask for a trial from any target while online.
     */
    private final AComputeNode<Boolean> trialAvailableViewer =   new AComputeNode<Boolean>(null) {{
                                                                     addDependency(onLine);
                                                                     addDependency(productType);
                                                                     addDependency(licenseFailure);
                                                                     addDependency(licenseActivated);
                                                                }

                                                                @Override
                                                                public Boolean computePropertyValue() {
                                                                    if (!onLine.getValue()) { return false; }
                                                                    if (productType.getValue() != ProductType.PT_Capture_Viewer) { return false; }
                                                                    if (licenseFailure.getValue() && !licenseActivated.getValue()) { return true; }
                                                                    return false;
                                                                }
                                                             };

    /**
     * The result is the exact complement of trialAvailableViewer: OK is disabled only when online,
     * the product is the viewer, and the license is failing and not activated. In that state the
     * user has to go through the viewer trial button instead of closing the popup.
     */
    private final AComputeNode<Boolean> okEnabled =          new AComputeNode<Boolean>(null) {{
                                                                 addDependency(onLine);
                                                                 addDependency(productType);
                                                                 addDependency(licenseFailure);
                                                                 addDependency(licenseActivated);
                                                             }

                                                             @Override
                                                             public Boolean computePropertyValue() {
                                                                 if (!onLine.getValue()) { return true; }
                                                                 if (productType.getValue() != ProductType.PT_Capture_Viewer) { return true; }
                                                                 if (licenseFailure.getValue() && !(licenseActivated.getValue())) { return false; }
                                                                 return true;
                                                             }
                                                         };


    /**
     * This flag starts false and is set to true only by the offline information handler. Nothing
     * in this class clears it, so it stays true for the presenter's lifetime once the user has
     * opened that popup.
     */
    private final INode<Boolean> informationDisplayed = NodeFactory.getInstance().createExternalNode(false);

    /**
     * The offline request button is shown only when the server is unreachable and the offline
     * information popup has already been opened. The user therefore sees the information before
     * the manager popup becomes reachable.
     */
    private final AComputeNode<Boolean> requestActivation = new AComputeNode<Boolean>(null) {{
                                                              addDependency(onLine);
                                                              addDependency(informationDisplayed);
                                                            }

                                                            @Override
                                                            public Boolean computePropertyValue() {
                                                                if ((!onLine.getValue()) && informationDisplayed.getValue()) {
                                                                    return true;
                                                                }
                                                                return false;
                                                            }
                                                          };

    public UiLicenseManagerPopupPr(final IGlobalContext context, final UiLicenseManagerPopup component) {
        super(context, component);
    }


    @Override
    public void install() {
        // The parent install runs first, before the bindings below are added.
        super.install();

        addGuiConstraints();
        
        // info
        addSynchro(new SynchroInfoPanel(this.getInfoLicense(), this.getComponent().getInfoLicensePanel()));

        // Each button publishes the given topic, and the string must match an
        // @EventTopicSubscriber topic below, or the click reaches no handler here.
        addAction("License_TrialRequestViewer", this.getComponent().getBtnLicenseTrailRequestViewer());
        addAction("License_TrialRequest", this.getComponent().getBtnLicenseTrailRequest());
        addAction("License_Release", this.getComponent().getBtnLicenseRelease());
        addAction("License_Activate", this.getComponent().getBtnLicenseActivate());
        addAction("License_Refresh", this.getComponent().getBtnLicenseRefresh());
        addAction("License_Offline_Information", this.getComponent().getBtnLicenseOffline());
        addAction("License_Offline_Manager", this.getComponent().getBtnLicenseRequest());
        addAction("License_PopupOk", this.getComponent().getBtnOK());

        // Each uni synchro writes the node's value into the named bean property of the component,
        // so the UI follows the computed nodes as they change.
        addSynchro(codeEditable.createUniSynchro(this.getComponent().getLicenseCode(),"editable"));
        addSynchro(licenseActivated.createUniSynchro(this.getComponent().getBtnLicenseRelease(),"visible"));
        addSynchro(releaseAvailable.createUniSynchro(this.getComponent().getBtnLicenseRelease(),"enabled"));
        addSynchro(activateAvailable.createUniSynchro(this.getComponent().getBtnLicenseActivate(),"enabled"));
        addSynchro(requestActivation.createUniSynchro(this.getComponent().getBtnLicenseRequest(),"visible"));
        // The inverting converter makes the offline information button visible exactly when the
        // server is not online.
        addSynchro(onLine.createUniSynchro(this.getComponent().getBtnLicenseOffline(),"visible",ForwardBooleanInvertionConverter.INSTANCE));
        addSynchro(trialAvailable.createUniSynchro(this.getComponent().getBtnLicenseTrailRequest(),"visible"));
        addSynchro(okEnabled.createUniSynchro(this.getComponent().getBtnOK(),"enabled"));
        addSynchro(trialAvailableViewer.createUniSynchro(this.getComponent().getBtnLicenseTrailRequestViewer(),"visible"));
    } 



    private void addGuiConstraints() {
    }

    @Override
    public void validateModel() {
    }


    @Override
    public void preInitModel() {
        // Runs each time before the popup is initialised, so the field always starts from the
        // license manager's current requested code rather than from text left in an earlier visit.
        this.getComponent().getLicenseCode().setText((String) this.licenseCode.getValue());

        //! On init each time on manager popup, we get the last refresh from the value stored
        //! in end user data (PI) Extra Fields.
        String LastRefresh = GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().getValue();
        // The stored extra field is read only when no refresh time is known yet. A missing key,
        // missing end-user data or a null stored value leaves the node unchanged, and an existing
        // non-empty value is never overwritten.
        if ((LastRefresh == null) || LastRefresh.isEmpty()) {
            if (GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue() != null) {
                if (GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue().getExtraFields().containsKey("LastRefreshTime")) {
                    LastRefresh = GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue().getExtraFields().get("LastRefreshTime");
                    if (LastRefresh != null) {
                        GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().setValue(LastRefresh);
                    }
                }
            }
        }
    } 

    @Override
    public void entryRoutine() {
        super.entryRoutine();
    }

    @Override
    public void leaveRoutine() {
        // The connection warning flag is cleared before the parent leave routine runs.
        GekkoUtil.getApplication().getLicenseManager().getDisplayWarningConnection().setValue(false);
        super.leaveRoutine();
    }


    /**
     * On the first call this builds the license info tool through InfoFactory, bound to this
     * presenter, the context's impact node and the component's info panel. Every later call
     * returns that same instance.
     */
    private AInfoTool<ImpactNode, Impact> getInfoLicense()
    {
        // Init once !
        if (this.infoLicense == null) {
           this.infoLicense = (AInfoTool<ImpactNode, Impact>) InfoFactory.createInfo(this, InfoLicense.class, getContext().getImpactNode(), this.getComponent().getInfoLicensePanel());

        }
        return this.infoLicense;
    }



    @EventTopicSubscriber(topic="License_PopupOk")
    public void onLicenseManagerPopupOk (String topic, Object data) {
       // Topic events reach this subscriber whether or not the popup is current; the isActive
       // guard limits the action to the active presenter. The same guard is used in every handler
       // below.
       if (isActive()) {
           getFrameImpact().removePanel(getComponent());
       }
    }

    @EventTopicSubscriber(topic="License_PopupCancel")
    public void onLicenseManagerPopupCancel (String topic, Object data) {
        if (isActive()) {
            getFrameImpact().removePanel(getComponent());
        }
    }



    @EventTopicSubscriber(topic="License_Activate")
    public void onLicenseManagerActivateLicense (String topic, Object data) {
        if (isActive()) {
            //! Must have End User infos
            if ( GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue() == null ) {

                // Activation needs end-user details, so without them the contact creation popup
                // opens instead and no activation is attempted.
                getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiAccueil().getUiUserContactPopupCreate());
            }
            else {

                //! Activate the Impact License
                if (GekkoUtil.getApplication().getLicenseManager().activateLicense()) {
                    // In order to update the UI panel with consequences : disable/enable buttons,
                    GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
                }
                else {

                    // On failure the shared singleton warning popup is reused: it gets the license
                    // manager title, an OK listener that removes it, and the manager's last error
                    // message as its description.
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
                    // The description is set after the popup has been put on the frame, with text
                    // taken from the license manager's last error.
                    msgKO.setWarningDescription(new LocalizedStringConstant(
                            GekkoUtil.getApplication().getLicenseManager().getLastMsgError()));
                }
            }

            // The info panel is refreshed on all three outcomes: contact popup opened, activation
            // succeeded or activation failed.
            getInfoLicense().forceRefresh();
        }
    }


    @EventTopicSubscriber(topic="License_Release")
    public void onLicenseManageReleaseLicense (String topic, Object data) {
        if (isActive()) {
            //Desactivate the License Function
            GekkoUtil.getApplication().getLicenseManager().releaseLicense();

            // In order to update the UI panel with consequences : disable/enable buttons,
            GekkoUtil.getApplication().getLicenseManager().licensingRefresh();

            // The licensing refresh runs before the panel refresh, so the panel reads the state
            // that follows the release.
            getInfoLicense().forceRefresh();
        }
    }



    @EventTopicSubscriber(topic="License_TrialRequest")
    public void onLicenseManageTrialRequest (String topic, Object data) {
        if (isActive()) {   
            // This opens the trial request popup from the navigation panel. The viewer handler
            // below opens the same popup.
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getImpactNavigationPanel().getLicenseTrialRequestPopup());

            getInfoLicense().forceRefresh();
        }
    }


    @EventTopicSubscriber(topic="License_TrialRequestViewer")
    public void onLicenseManageTrialRequestViewer (String topic, Object data) {
        if (isActive()) {   
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getImpactNavigationPanel().getLicenseTrialRequestPopup());

            getInfoLicense().forceRefresh();
        }
    }

    @EventTopicSubscriber(topic="License_Refresh")
    public void onLicenseManagerRefreshConnection (String topic, Object data) {
        if (isActive()) {
            // Unlike the other handlers, this one does not force an info panel refresh; it only
            // asks the license manager to refresh.
            GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
        }
    }


    @EventTopicSubscriber(topic="License_Offline_Information")
    public void onLicenseManagerOfflineInformation (String topic, Object data) {
        if (isActive()) {
            // The flag is set before the popup opens, which makes the offline request button
            // visible through requestActivation while the server stays offline.
            informationDisplayed.setValue(true);
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiInfoSystem().getUiLicenseOfflinePopup());
        }
    }


    @EventTopicSubscriber(topic="License_Offline_Manager")
    public void onLicenseManagerOfflineRequest (String topic, Object data) {
        if (isActive()) {
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiInfoSystem().getUiLicenseOfflineManagerPopup());

        }
    }


}
