/*
 * Presenter for the UiCao2D5Cyl view. It binds the revolution radius and angular sector of the
 * context's Cao2D5Cyl node to the view's fields, and its static builder makes the validator for
 * those values. The context is the one owned by the UiPiece presenter, so these edits change that
 * presenter's nodes.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.Cao2D5CylNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiCao2D5Cyl;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.m2m.capture.license.LICFeature;

public class UiCao2D5CylPr extends AContextPresenter<UiCao2D5Cyl, SpecimenContext> {
	/**
	 * Joins the radius and angular sector validators. When isAdvancedFuncLevel is true it also
	 * adds the validator of the advanced specimen license feature. UiCao2D5Pr registers the result
	 * for the Cao2D5Cyl specimen type.
	 */
	public static IMultiValidatorNode buildValidatorNode(Cao2D5CylNode node, boolean isAdvancedFuncLevel) {
		IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();
		ret.addValidatorNode(node.getRayonRevolNode().getValidatorNode());
		ret.addValidatorNode(node.getSecteurAngulaireNode().getValidatorNode());
		if (isAdvancedFuncLevel) {
			ret.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Advanced).getValidatorNode());
		}
		return ret;
	}
	
	public UiCao2D5CylPr(UiCao2D5Cyl component) {
		super(component);
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@Override
	public SpecimenContext createContext() {
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
	}
	
	@Override
	public void install() {
		super.install();
		
		Cao2D5CylNode cao2D5CylNode = getCao2D5CylNode();
		
		// The radius is bound through the node from createMmInchNode; its decimal format and the
		// unit label both come from the preferences node.
		addSynchro(NodeFactory.getInstance().createMmInchNode(cao2D5CylNode.getRayonRevolNode()).createSynchro(getComponent().getFtfRadius(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRadius(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblRadiusUnit(), "value"));
		// The angular sector is bound to the node directly, with its own decimal format taken from
		// the preferences.
		addSynchro(cao2D5CylNode.getSecteurAngulaireNode().createSynchro(getComponent().getFtfAngularSector(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngularSector(), "DecimalFormat"));
	}

	private Cao2D5CylNode getCao2D5CylNode() {
		return getContext().getGeometrieNode().getCao2D5CylNode();
	}
}
