/*
 * Shows the double V chamfer profile of a weld in the same way as the double U presenter: spacing,
 * heel S, two angles, secondary height H2 and heel width are bound to form fields, and cross-field
 * validators are attached. The V profile has no radii and no pair rule on the angles. Its H2 rule
 * is delegated to ChamferDoubleHValidatorNode. Lengths are converted through getConvertNode with
 * the resolution preference and MmInchConverter. The context is borrowed from the modify-weld
 * presenter, and install wires the synchronisations before the heel-width trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferDoubleVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferDoubleV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferDoubleHValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferDoubleVPr extends AContextPresenter<UiChamferDoubleV, WeldContext> {

	/**
	 * Combines every rule for the profile into one node. The cross-field S and H2 checks come
	 * first, then each property's own validator. There are no radius validators and no angle-pair
	 * validator in this profile.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferDoubleVNode chamferNode) {
		IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiNode.addValidatorNode(buildH2ValidatorNode(geometrieNode, chamferNode));
		multiNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
		return multiNode;
	}

	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferDoubleVNode chamferNode) {
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * The H2 rule here depends only on thickness, S and H2, since this profile has no radius.
	 */
	public static IValidatorNode<Double> buildH2ValidatorNode(GeometrieNode geometrieNode, ChamferDoubleVNode chamferNode) {
		return new ChamferDoubleHValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode(), chamferNode.getH2Node());
	}

	/**
	 * Built on first use by the getters and cached, so initSynchro and any later caller get the
	 * same node.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> h2ValidatorNode;

	public UiChamferDoubleVPr(UiChamferDoubleV u) {
		super(u);
	}

	/**
	 * Built from the context on first call, so the context must be available by then.
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		if (sValidatorNode == null) {
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferDoubleVNode());
		}

		return sValidatorNode;
	}

	public IValidatorNode<Double> getH2ValidatorNode() {
		if (h2ValidatorNode == null) {
			h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferDoubleVNode());
		}

		return h2ValidatorNode;
	}

	/**
	 * The base install comes first, because the synchronisations and the trigger read getContext
	 * and getComponent.
	 */
	@Override
	public void install() {
		super.install();

		initSynchro();
		initListeners();
	}

	/**
	 * The heel-width trigger is built and attached exactly as in the double U presenter, then
	 * registered through addActivityUpdate.
	 */
	private void initListeners() {
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(
				getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);
	}

	private void initSynchro() {
		// Each length is converted through the resolution preference and MmInchConverter, so the
		// field shows the preferred unit.
		addSynchro(
				getContext().getChamferDoubleVNode().getSpacingNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(
				getContext().getChamferDoubleVNode().getSNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// Angles are bound without a validator and without unit conversion; only their decimal
		// format follows the preferences.
		addSynchro(
				getContext().getChamferDoubleVNode().getAngle1Node()
				.createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(
				getContext().getChamferDoubleVNode().getAngle2Node()
				.createSynchro(getComponent().getFtfAngle2(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
				.createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
				.createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

		addSynchro(
				getContext().getChamferDoubleVNode().getH2Node()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfHauteurSecondaire(), "value", getH2ValidatorNode()));

		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfHauteurSecondaire(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitHauteurSecondaire(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitTalon(), "value"));

		// Heel width is bound with createUniSynchro, unlike the editable dimensions, and uses the
		// same unit conversion.
		addSynchro(
				getContext().getChamferNode().getHeelWidthNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	/**
	 * Nothing to prepare here, because the model comes from the shared context.
	 */
	@Override
	public void preInitModel() {

	}

	@Override
	public WeldContext createContext() {
		// Finds the modify-weld presenter through the frame's view hierarchy and reuses its
		// context.
		UiModifyWeldPr presenter = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class);
		return presenter.getContext();
	}

}
