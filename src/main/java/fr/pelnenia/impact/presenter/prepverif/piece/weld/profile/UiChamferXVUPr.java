/*
 * Presenter for the XVU chamfer panel: it checks the chamfer dimensions against the plate
 * thickness and against each other, and binds the chamfer nodes to the panel's fields. It does not
 * own a context of its own; it reuses the WeldContext of the modify-weld presenter, so both
 * presenters edit the same nodes. install runs initSynchro and then initListeners. The lazy
 * validator getters cache one instance each, so a field binding always gets the same validator.
 * The static builders need only a geometry node and a chamfer node, so they also work without a
 * presenter.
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
import fr.pelnenia.impact.core.node.model.ChamferXVUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXVU;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferURValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferXVUPr extends AContextPresenter<UiChamferXVU, WeldContext>
{
	/**
	 * Cached validators, null until their getter is first called, then reused for the life of the
	 * presenter.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> hValidatorNode;
	private IValidatorNode<Double> r2ValidatorNode;


	/**
	 * Combines the three cross-field rules (S, H, R2) with the per-node validators of spacing, S,
	 * both angles, R and H. Each call builds new cross-field validators and does not use the
	 * cached fields.
	 */
	public static IMultiValidatorNode buildValidatorNode(final GeometrieNode geometrieNode, final ChamferXVUNode chamferNode)
	{
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

		// ChamferS is linked to the thickness of the plate
		validatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));

		// Height is checked against the plate thickness, R and S
		validatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));

		// R2 is checked against R, H and S
		validatorNode.addValidatorNode(buildR2ValidatorNode(chamferNode));

		// Simple verification
		validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());

		return validatorNode;
	}


	public static IValidatorNode<Double> buildSValidatorNode(final GeometrieNode geometrieNode, final ChamferXVUNode chamferNode)
	{
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}


	/**
	 * Builds H's bounds from R and S for the lower limit and from plate thickness and S for the
	 * upper limit.
	 */
	public static IValidatorNode<Double> buildHValidatorNode(final GeometrieNode geometrieNode, final ChamferXVUNode chamferNode)
	{
		final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
		final DoublePropertyNode rNode = chamferNode.getRNode();
		final DoublePropertyNode sNode = chamferNode.getSNode();

		// The instance initializer registers thickness, R and S as dependencies of this H
		// validator, so the rule is linked to all three nodes as well as to H.
		return new AValidatorNode<Double>(chamferNode.getHNode()) {
			{
				addDependency(thicknessNode);
				addDependency(rNode);
				addDependency(sNode);
			}

			@Override
			public boolean verify(final Double value)
			{
				boolean valid = true;

				// If the chamfer value or the thickness is not set yet, the check passes instead
				// of failing. That lets an incomplete model be edited without false errors.
				if (chamferNode.getValue() == null || thicknessNode.getValue() == null)
					return true;

				// Unboxing: a null R or S throws here rather than failing the check.
				final double thickness = (Double) thicknessNode.getValue();
				final double rValue = rNode.getValue();
				final double sValue = sNode.getValue();

				// H < R + (S / 2) -> H too low
				if (value < (rValue + (sValue / 2.)))
				{
					valid = false;
				}
				// H > plate thickness - (S / 2) -> H too high
				else if (value > (thickness - (sValue / 2.)))
				{
					valid = false;
				}
				// Both comparisons are strict, so the bounds themselves are accepted. For example,
				// thickness 10, R 2 and S 2 give a valid H from 2 + 1 = 3 up to 10 − 1 = 9. H 2.9
				// fails as too low and H 9.1 fails as too high.
				return valid;
			}
		};
	}


	public UiChamferXVUPr(final UiChamferXVU xvu)
	{
		super(xvu);
	}


	/**
	 * Builds the validator on first use from the current context. It must therefore be called only
	 * once getContext() returns the weld context, as initSynchro does.
	 */
	public IValidatorNode<Double> getSValidatorNode()
	{
		if (sValidatorNode == null)
		{
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVUNode());
		}

		return sValidatorNode;
	}


	public IValidatorNode<Double> getHValidatorNode()
	{
		if (hValidatorNode == null)
		{
			hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVUNode());
		}

		return hValidatorNode;
	}


	/**
	 * Intentionally a no-op; this presenter prepares no model of its own.
	 */
	@Override
	public void preInitModel()
	{}


	@Override
	public WeldContext createContext()
	{
		// Walks from the frame down to the modify-weld view, then returns that presenter's
		// context. The chamfer fields therefore read and write the same weld nodes the modify-weld
		// screen uses.
		final UiModifyWeldPr modifyWeldPr = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class);
		return modifyWeldPr.getContext();
	}


	@Override
	public void install()
	{
		// initSynchro and initListeners both read getContext() and getComponent(), so they run
		// only after the superclass install.
		super.install();

		initSynchro();
		initListeners();
	}


	private void initListeners()
	{
		// Get the trigger for the heel width update when the parametric piece or the weld STS node change
		final AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());

		// Set this weld heel width update trigger
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);

		// Add the trigger to the activity updates
		addActivityUpdate(trigger);
	}


	private void initSynchro()
	{
		// Each distance goes through an mm/inch node, so the field shows the value in the
		// preferred unit. Spacing has no cross-field validator.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXVUNode().getSpacingNode()).createSynchro(getComponent().getFtfEcartement(), "value"));
		// The third argument attaches the cached S validator, so the talon field is checked
		// against the plate thickness.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXVUNode().getSNode()).createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		addSynchro(getContext().getChamferXVUNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(getContext().getChamferXVUNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		// The angles have no unit conversion and use a (2, 2) decimal format, while the distance
		// fields use (2, 3).
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

		// The radius field is validated by the R2 rule, which is built from R, H and S.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXVUNode().getRNode()).createSynchro(getComponent().getFtfRayon(), "value", getR2ValidatorNode()));
		// H uses the anonymous validator from buildHValidatorNode, so a change to thickness, R or
		// S is linked to this field's check.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXVUNode().getHNode()).createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));

		// Decimal format: 3 digit after comma
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		// Each distance field's unit label follows the distance-unit preference.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon(), "value"));

		// Heel width comes from the generic chamfer node, not the XVU node. It is bound with
		// createUniSynchro rather than createSynchro.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferNode().getHeelWidthNode()).createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}


	public static IValidatorNode<Double> buildR2ValidatorNode(ChamferXVUNode node)
	{
		// Arguments are passed in the order R, H, S.
		return new ChamferURValidatorNode(node.getRNode(), node.getHNode(), node.getSNode());
	}


	/**
	 * Lazily built and cached, like the other validator getters, and shared with the radius-field
	 * binding.
	 */
	public IValidatorNode<Double> getR2ValidatorNode()
	{
		if (r2ValidatorNode == null)
		{
			r2ValidatorNode = buildR2ValidatorNode(getContext().getChamferXVUNode());
		}
		return r2ValidatorNode;
	}
}
