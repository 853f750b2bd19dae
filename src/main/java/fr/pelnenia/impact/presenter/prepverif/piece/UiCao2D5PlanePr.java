/*
 * Presenter for the UiCao2D5Plane view. It binds the extrusion dimension and direction of the
 * context's Cao2D5Plane node to the view, and its static builder makes the validator for those two
 * values. The context is taken from the UiPiece presenter.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.Cao2D5PlaneNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiCao2D5Plane;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.m2m.capture.license.LICFeature;

/**
 * Présenteur de la vue {@link UiCao2D5Plane}.
 */
public class UiCao2D5PlanePr extends AContextPresenter<UiCao2D5Plane, SpecimenContext> {
	/**
	 * Joins the extrusion dimension and direction validators, and adds the advanced specimen
	 * license validator only when isAdvancedFuncLevel is true. UiCao2D5Pr registers the result for
	 * the Cao2D5Plane specimen type.
	 */
	public static IMultiValidatorNode buildValidatorNode(Cao2D5PlaneNode node, boolean isAdvancedFuncLevel) {
		IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();
		ret.addValidatorNode(node.getDimExtrusionNode().getValidatorNode());
		ret.addValidatorNode(node.getDirectionNode().getValidatorNode());
		if (isAdvancedFuncLevel) {
			ret.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Advanced).getValidatorNode());
		}
		return ret;
	}
	
	/**
	 * Constructeur par défaut.
	 * 
	 * @param component
	 * 	vue.
	 */
	public UiCao2D5PlanePr(UiCao2D5Plane component) {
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
		
		Cao2D5PlaneNode cao2D5PlaneNode = getCao2D5PlaneNode();
		
		// The extrusion length goes through the node from createMmInchNode; its format and unit
		// label come from the preferences node.
		addSynchro(NodeFactory.getInstance().createMmInchNode(cao2D5PlaneNode.getDimExtrusionNode()).createSynchro(getComponent().getFtfLength(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblLengthUnit(), "value"));
		// Direction stays synchronised and validated even though the field and its label are
		// hidden by the two synchros below.
		addSynchro(cao2D5PlaneNode.getDirectionNode().createSynchro(getComponent().getFtfDirection(), "value"));
		// A constant false node, bound one way, keeps the direction field and its label invisible.
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getFtfDirection(), "visible"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getLblDirection(), "visible"));
	}
	
	private Cao2D5PlaneNode getCao2D5PlaneNode() {
		return getContext().getGeometrieNode().getCao2D5PlaneNode();
	}
}
