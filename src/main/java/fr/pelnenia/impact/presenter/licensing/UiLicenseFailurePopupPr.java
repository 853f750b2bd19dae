/*
 * Presenter for the license failure popup. install fills the popup's info panel with license
 * details and binds its OK, Manage and Refresh buttons to event topics. It also ties the
 * visibility of Manage to a computed node and the visibility of Refresh to the product-licensed
 * node. preInitModel seeds the last refresh time from the end-user data when nothing is stored
 * yet. Each topic handler acts only while the presenter is active, and leaveRoutine clears the
 * flag for the connection warning.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.gui.licensing.UiLicenseFailurePopup;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoLicense;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.authentification.EndUserData.EndUserData;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLicenseFailurePopupPr extends APresenter<UiLicenseFailurePopup> {


    public UiLicenseFailurePopupPr(final IGlobalContext ctx, final UiLicenseFailurePopup comp) {
	super(ctx, comp);
    }

    /**
     * Decides whether the Manage button is shown. It returns false when the product is unlicensed,
     * and otherwise true on a PC target or in advanced license mode. For example, a licensed
     * product that is not on a PC target and has advanced mode off gives false. The three nodes it
     * reads are registered as its dependencies.
     */
    private final AComputeNode<Boolean> manageAvailable = new AComputeNode<Boolean>(null) {
	{
	    addDependency(GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode());
	    addDependency(GekkoUtil.getApplication().getLicenseManager().getLicenseAdvancedMode());
	    addDependency(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext()
		    .getPlatformPropertyNodesProvider().getIsPCTargetNode());
	}

	@Override
	public Boolean computePropertyValue() {
	    // The license check comes first, so an unlicensed product hides Manage even on a PC
	    // target.
	    if (!GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode().getValue()) {
		return false;
	    }

	    if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext()
		    .getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()) {
		return true;
	    } else if (GekkoUtil.getApplication().getLicenseManager().getLicenseAdvancedMode().getValue()) {
		return true;
	    }

	    return false;
	}

    };

    @Override
    public void install() {
	super.install();

	// Add gui constraints
	addGuiConstraints();

	// Add synchro
	addSynchro(new SynchroInfoPanel(getInfoLicense(), getComponent().getInfoLicensePanel()));

	// Add actions
	addAction("License_Failure_PopupOk", getComponent().getBtnOK());
	addAction("License_Failure_Manage", getComponent().getBtnLicenseManage());
	addAction("License_Failure_Refresh", getComponent().getBtnLicenseRefresh());
	// Both synchros are one-way: a node's value drives the button's "visible" property, and
	// nothing flows back from the button.
	addSynchro(manageAvailable.createUniSynchro(getComponent().getBtnLicenseManage(), "visible"));
	addSynchro(GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode()
		.createUniSynchro(getComponent().getBtnLicenseRefresh(), "visible"));

    }

    private void addGuiConstraints() {

    }

    @Override
    public void validateModel() {

    }

    @Override
    public void preInitModel() {

	// A stored refresh time wins. The end-user data is used only when the stored value is null or
	// empty.
	String temp = GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().getValue();

	if ((temp != null) && !temp.isEmpty()) {
	    // There is already something in the local persistence, do not consider the data from the end user
	    return;
	}

	if (GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData()
		.getValue() == null) {
	    // Nothing in the end user structure, nothing to do
	    return;
	}

	if (GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData()
		.getValue().getExtraFields().containsKey("LastRefreshTime")) {
	    // Gather the last refresh time
	    String res = GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData()
		    .getValue().getExtraFields().get("LastRefreshTime");

	    // The key can be present with a null value; in that case nothing is written and the stored
	    // value stays empty.
	    if (res != null) {
		GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().setValue(res);
	    }
	}
    }

    private AInfoTool<ImpactNode, Impact> infoLicense;

    /**
     * Get Information license
     * 
     * @return infoLicense
     */
    private AInfoTool<ImpactNode, Impact> getInfoLicense() {
	// The info tool is created on first use, which happens from install, and the same instance is
	// reused afterwards.
	if (infoLicense == null) {
	    infoLicense = InfoFactory.createInfo(this, InfoLicense.class,
		    getContext().getImpactNode(), getComponent().getInfoLicensePanel());
	}
	return infoLicense;
    }

    @Override
    public void entryRoutine() {
	super.entryRoutine();

    }

    @Override
    public void leaveRoutine() {
	// The warning flag is cleared before the base leave logic runs, so it is reset whenever this
	// popup is left.
	GekkoUtil.getApplication().getLicenseManager().getDisplayWarningConnection().setValue(false);
	super.leaveRoutine();
    }

    @EventTopicSubscriber(topic = "License_Failure_PopupCancel")
    public void onLicenseFailusePopupCancel(final String event, final Object data) {
	// Cancel and OK do the same thing: they remove the popup from the frame. Events that arrive
	// while this presenter is inactive are ignored.
	if (isActive()) {
	    getFrameImpact().removePanel(getComponent());
	}
    }

    @EventTopicSubscriber(topic = "License_Failure_PopupOk")
    public void onLicenseFailurePopupOk(final String event, final Object data) {
	if (isActive()) {
	    getFrameImpact().removePanel(getComponent());
	}
    }

    @EventTopicSubscriber(topic = "License_Failure_Manage")
    public void onLicenseFailureManage(final String event, final Object data) {
	if (isActive()) {
	    // The license manager popup is put on the frame, and this popup is not removed here.
	    getFrameImpact().putPanel(GekkoUtil.getFrame().getUiImpact().getUiInfoSystem().getUiLicenseManagerPopup());
	}
    }

    @EventTopicSubscriber(topic = "License_Failure_Refresh")
    public void onLicenseFailureRefreshConnection(final String topic, final Object data) {
	if (isActive()) {
	    // The refresh itself runs in the license manager; its result reaches the Refresh button
	    // only through the product-licensed node.
	    GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
	}
    }

}
