/*
 * Shows the double U chamfer profile of a weld and keeps it in step with the shared weld context:
 * each chamfer dimension is bound to a form field, and the cross-field rules are attached as
 * validators. Static builders create the validator nodes, so the same rules can also be combined
 * into one multi-validator outside any view. The instance getters build each validator once and
 * cache it, so the synchronisations set up by install reuse the same nodes. The context is not
 * built here but taken from the modify-weld presenter, so both presenters work on the same model.
 * install wires the field synchronisations first and then registers the heel-width trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferDoubleUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferDoubleU;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferDoubleAngleValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferDoubleUPr extends AContextPresenter<UiChamferDoubleU, WeldContext> {

	/**
	 * Gathers every rule that applies to a double U chamfer, so one node can report whether the
	 * whole profile is valid. The cross-field S, H2 and angle-pair checks come first, then each property's own
	 * validator.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferDoubleUNode chamferNode) {
		IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiNode.addValidatorNode(buildH2ValidatorNode(geometrieNode, chamferNode));
		multiNode.addValidatorNode(buildDoubleAngleValidatorNode(chamferNode));
		multiNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getR1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getR2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
		return multiNode;
	}

	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferDoubleUNode chamferNode) {
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * Builds the H2 rule from thickness, S and R2. H2 is accepted when s <= h2 <= thickness and h2
	 * - s <= 2 * r2. For example, with thickness 20, s 2 and r2 3, any H2 from 2 to 8 passes,
	 * while 9 fails because 9 - 2 = 7 exceeds 6.
	 */
	public static IValidatorNode<Double> buildH2ValidatorNode(GeometrieNode geometrieNode, ChamferDoubleUNode chamferNode) {
		IRONode thicknessNode = geometrieNode.getEpaisseurNode();
		DoublePropertyNode r2Node = chamferNode.getR2Node();
		DoublePropertyNode sNode = chamferNode.getSNode();

		// The validator is attached to the H2 node, so a failed check is reported against the H2
		// value.
		return new AValidatorNode<Double>(chamferNode.getH2Node()) {
			{
				// Thickness, R2 and S are registered as dependencies because the result depends on
				// them as well as on H2.
				addDependency(thicknessNode);
				addDependency((IRONode) r2Node);
				addDependency((IRONode) sNode);
			}

			@Override
			public boolean verify(Double h2) {
				// When there is no chamfer value or no thickness yet, there is nothing to compare
				// against, so the value passes. This check covers only the chamfer and the
				// thickness.
				if (chamferNode.getValue() == null || thicknessNode.getValue() == null)
					return true;

				// The thickness node is read through IRONode, so its value has to be cast to
				// Double before it can be unboxed.
				double thickness = (Double) thicknessNode.getValue();
				double r2 = r2Node.getValue();
				double s = sNode.getValue();

				// The secondary height may not be lower than the heel S.
				if (h2 < s)
					return false;
				// It also may not exceed the piece thickness.
				if (h2 > thickness)
					return false;
				// The part above the heel, h2 - s, may be at most twice radius R2.
				if ((h2 - s) > 2 * r2)
					return false;

				return true;
			}
		};
	}

	/**
	 * These cached validators are built on first use by their getters. The same instances are then
	 * handed to the synchronisations in initSynchro.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> h2ValidatorNode;
	private IValidatorNode<Double> doubleAngleValidatorNode;

	public UiChamferDoubleUPr(UiChamferDoubleU u) {
		super(u);
	}

	/**
	 * Built from the context on first call, so it needs the context to be available by then; later
	 * calls return the cached node.
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		if (sValidatorNode == null) {
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferDoubleUNode());
		}

		return sValidatorNode;
	}

	public IValidatorNode<Double> getH2ValidatorNode() {
		if (h2ValidatorNode == null) {
			h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferDoubleUNode());
		}

		return h2ValidatorNode;
	}

	/**
	 * The single cached node is passed to the synchronisations of both angle fields, so both
	 * fields are checked against the same pair rule.
	 */
	public IValidatorNode<Double> getDoubleAngleValidatorNode() {
		if (doubleAngleValidatorNode == null) {
			doubleAngleValidatorNode = buildDoubleAngleValidatorNode(getContext().getChamferDoubleUNode());
		}

		return doubleAngleValidatorNode;
	}

	public static IValidatorNode<Double> buildDoubleAngleValidatorNode(ChamferDoubleUNode node) {
		return new ChamferDoubleAngleValidatorNode(node.getAngle1Node(), node.getAngle2Node());
	}

	@Override
	public void install() {
		super.install();

		initSynchro();
		initListeners();
	}

	/**
	 * Creates the heel-width trigger from the parametric piece and the weld's STS node, and lets
	 * UiWeldPr attach it to the geometry and the weld. addActivityUpdate then ties the trigger to
	 * this presenter.
	 */
	private void initListeners() {
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(
				getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);
	}

	/**
	 * Lengths pass through mm/inch nodes so the fields show the preferred unit, and the matching
	 * unit labels follow the distance-unit preference. Angles are bound directly and use decimal
	 * format (2, 2), while lengths use (2, 3). Only S, the two angles and H2 carry a cross-field
	 * validator.
	 */
	private void initSynchro() {
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferDoubleUNode().getSpacingNode())
				.createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferDoubleUNode().getSNode())
				.createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		addSynchro(
				getContext().getChamferDoubleUNode().getAngle1Node()
				.createSynchro(getComponent().getFtfAngle1(), "value", getDoubleAngleValidatorNode()));
		addSynchro(
				getContext().getChamferDoubleUNode().getAngle2Node()
				.createSynchro(getComponent().getFtfAngle2(), "value", getDoubleAngleValidatorNode()));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
				.createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
				.createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferDoubleUNode().getR1Node())
				.createSynchro(getComponent().getFtfRayon1(), "value"));
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferDoubleUNode().getR2Node())
				.createSynchro(getComponent().getFtfRayon2(), "value"));
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferDoubleUNode().getH2Node())
				.createSynchro(getComponent().getFtfHauteurSecondaire(), "value", getH2ValidatorNode()));

		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfHauteurSecondaire(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfRayon1(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfRayon2(), "DecimalFormat"));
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
				.createSynchro(getComponent().getLblUnitRayon1(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitRayon2(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitTalon(), "value"));

		// Heel width uses createUniSynchro, unlike the editable dimensions, which use
		// createSynchro.
		addSynchro(
				NodeFactory.getInstance().createMmInchNode(getContext().getChamferNode().getHeelWidthNode())
				.createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(
				getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(
				getContext().getPreferencesNode().getDistanceUnitNode()
				.createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	/**
	 * Left empty because this presenter has no model of its own to prepare; its context comes from
	 * createContext.
	 */
	@Override
	public void preInitModel() {

	}

	@Override
	public WeldContext createContext() {
		// Reaches the modify-weld view through the frame's view hierarchy and returns that
		// presenter's context, so both presenters share it.
		UiModifyWeldPr presenter = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class);
		return presenter.getContext();
	}

}
