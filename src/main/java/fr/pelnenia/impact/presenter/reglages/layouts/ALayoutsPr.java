/*
 * Top presenter of the layouts screen, owning a LayoutsContext built on the application family's
 * layout acquisition node. On install it binds the save button's enabled state, and the validate
 * button's enabled state and validMode, to the local validator node that subclasses supply. The
 * navigation bar is disabled on entry and re-enabled on leave. Validation runs the left default
 * card's valider, then the right layout card's, then onValidate, and finally marks the acquisition
 * step VALIDE.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.gui.reglages.layouts.ALayouts;
import fr.pelnenia.impact.gui.reglages.layouts.ALayoutsFrameLeftDefaultCard;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;

public abstract class ALayoutsPr<C extends ALayouts> extends AManageContextPresenter<C, LayoutsContext>{

	public ALayoutsPr(C component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();

		addLayoutActions();
		
		addSynchro(getValidatorLocalNode().createUniSynchro(getComponent().getBtnSaveLayout(), "enabled"));
		addSynchro(getValidatorLocalNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
		addSynchro(getValidatorLocalNode().createUniSynchro(getComponent().getBtnValider(), "validMode"));
	}

	public abstract void addLayoutActions();

	public abstract IMultiValidatorNode getValidatorLocalNode();

	/**
	 * Cancelling only turns listening off; no model change is rolled back here.
	 */
	public void annuler() {
		setListening(false);
	}
	
	@Override
	public void preInitModel() {
	}
	
	public LayoutAcquisitionNode getLayoutAcquisitionNode(){
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
		
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
	}
	
	/**
	 * The right card's valider switches off listening and rewrites the scans before the step state
	 * is set.
	 */
	public void valider() {
		getPresenter(getComponent().getALayoutsFrameLeft().getALayoutsFrameLeftDefaultCard(), ALayoutsFrameLeftDefaultCardPr.class).valider();
		getPresenter(getComponent().getALayoutsFrameRight().getALayoutsFrameRightLayoutCard(), ALayoutsFrameRightLayoutCardPr.class).valider();	
		onValidate();
		getLayoutAcquisitionNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
	}
	
	public ALayoutsFrameLeftDefaultCard getALayoutsFrameLeftDefaultCard(){
		return getComponent().getALayoutsFrameLeft().getALayoutsFrameLeftDefaultCard();
	}

	@Override
	public LayoutsContext createContext() {
		return new LayoutsContext(getFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode());
	}
	
}
