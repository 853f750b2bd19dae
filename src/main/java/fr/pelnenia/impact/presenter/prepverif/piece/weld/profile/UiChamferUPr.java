/*
 * Presents the U-chamfer panel by binding the spacing, S, angle and R fields of a UiChamferU
 * component to the ChamferUNode of the WeldContext owned by the modify-weld presenter. Distance
 * values are wrapped with NodeFactory.createMmInchNode. The S field carries a
 * ChamferSValidatorNode that relates S to the piece thickness. The static buildValidatorNode
 * combines that S check with the per-node validators for callers without a presenter, while
 * getSValidatorNode caches one instance for the field binding. install() builds the synchros
 * before registering the heel-width trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferU;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferUPr extends AContextPresenter<UiChamferU, WeldContext> {

	/**
	 * Stays null until getSValidatorNode first runs; after that the S field binding shares it.
	 */
	private IValidatorNode<Double> sValidatorNode;

	/**
	 * Combines a newly built S-versus-thickness validator with the own validators of the spacing,
	 * S, angle and R nodes. No H check exists for this profile.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferUNode chamferNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngleNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
		return multiValidatorNode;
	}

	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferUNode chamferNode) {
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	public UiChamferUPr(UiChamferU component) {
		super(component);
	}

	/**
	 * Built on first call from the context's geometry and ChamferU nodes and then reused.
	 * initSynchro calls it while binding the S field.
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		if (sValidatorNode == null) {
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(),
					getContext().getChamferUNode());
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
	 * Uses the same trigger wiring as the other chamfer panels: parametric piece and weld STS
	 * nodes in, registered through UiWeldPr, then kept as an activity update.
	 */
	private void initListeners() {
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(),
				getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);

	}

	private void initSynchro() {
		// Here the spacing, S and R values are wrapped with createMmInchNode instead of
		// getConvertNode with the resolution preference. Their formats are bound through
		// createUniSynchro on "decimalFormat".
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferUNode().getSpacingNode())
				.createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createUniSynchro(getComponent().getFtfEcartement(), "decimalFormat"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferUNode().getSNode())
				.createSynchro(getComponent().getFtfTalon(), "value",
				getSValidatorNode()));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createUniSynchro(getComponent().getFtfTalon(), "decimalFormat"));
		// The angle is bound without unit conversion and has no format binding.
		addSynchro(getContext().getChamferUNode().getAngleNode().createSynchro(getComponent().getFtfAngle(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferUNode().getRNode())
				.createSynchro(getComponent().getFtfRayon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createUniSynchro(getComponent().getFtfRayon(), "decimalFormat"));

		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitRayon(), "value"));

		// The heel width comes from the generic chamfer node, not the ChamferU node.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferNode().getHeelWidthNode()).
				createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	@Override
	public WeldContext createContext() {
		// Reuses the UiModifyWeldPr presenter's context, so this panel edits the same WeldContext.
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(),
				UiModifyWeldPr.class).getContext();
	}

}
