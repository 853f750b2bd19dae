/*
 * Presents the V-chamfer panel by synchronizing the spacing, S and angle fields of a UiChamferV
 * component with the ChamferVNode of the shared WeldContext. Distances go through getConvertNode
 * with the resolution preference and MmInchConverter. The S field is checked against the piece
 * thickness by a cached ChamferSValidatorNode, and the static buildValidatorNode assembles that
 * check with the nodes' own validators. install() creates all synchros, then registers the
 * heel-width trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferVPr extends AContextPresenter<UiChamferV, WeldContext>{

	/**
	 * Stays null until getSValidatorNode first runs; after that it is shared by the S field
	 * binding.
	 */
	private IValidatorNode<Double> sValidatorNode;

	/**
	 * Adds the S-versus-thickness check plus the spacing, S and angle node validators, with no R
	 * validator unlike the U profile. Each call builds a new S validator.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferVNode chamferNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngleNode().getValidatorNode());
		return multiValidatorNode;
	}

	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferVNode chamferNode) {
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	public UiChamferVPr(UiChamferV component) {
		super(component);
	}

	/**
	 * Built on first call from the context's geometry and ChamferV nodes and then reused by the S
	 * binding in initSynchro.
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		if (sValidatorNode == null) {
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferVNode());
		}
		return sValidatorNode;
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		super.install();
		initSynchro();
		initListeners();
	}

	/**
	 * Builds the trigger from the parametric piece and weld STS nodes, registers it through
	 * UiWeldPr with the geometry and weld nodes, then keeps it as an activity update.
	 */
	private void initListeners() {
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);

	}

	private void initSynchro() {
		addSynchro(getContext().getChamferVNode().getSpacingNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(getContext().getChamferVNode().getSNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// The angle is bound without unit conversion, and no decimal format is bound to its field.
		addSynchro(getContext().getChamferVNode().getAngleNode().createSynchro(getComponent().getFtfAngle(), "value"));

		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitTalon(), "value"));

		// The heel width is read from the generic chamfer node and converted like the other
		// distances.
		addSynchro(getContext().getChamferNode().getHeelWidthNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	@Override
	public WeldContext createContext() {
   	 // Returns the UiModifyWeldPr presenter's context, so every chamfer panel shares one
   	 // WeldContext.
   	 return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}

}
