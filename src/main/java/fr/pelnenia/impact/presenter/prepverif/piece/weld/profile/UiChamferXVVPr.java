/*
 * Presenter for the XVV chamfer panel, which has no radius. It checks S and H against the plate
 * thickness and binds spacing, S, both angles, H and the heel width to the panel's fields. Its
 * context is the modify-weld presenter's WeldContext. install runs initSynchro and then
 * initListeners, and the lazy validator getters keep one shared instance each. Distances are
 * converted with a convert node that combines the preference resolution node with MmInchConverter.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferXVVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXVV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferXVVPr extends AContextPresenter<UiChamferXVV, WeldContext>
{
	/**
	 * Cached validators, null until their getter first builds them from the context.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> hValidatorNode;


	/**
	 * Combines the S and H cross-field rules with the per-node validators of spacing, S, both
	 * angles and H. New cross-field instances are created on each call, separate from the cached
	 * ones.
	 */
	public static IMultiValidatorNode buildValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVNode chamferNode)
	{
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

		// ChamferS is linked to the thickness of the plate
		validatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));

		// Height is checked against the plate thickness and S
		validatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));

		// Simple verification
		validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		validatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());

		return validatorNode;
	}


	/**
	 * Validation rule linked to the thickness of the plate and the S value
	 * @param geometrieNode plate
	 * @param chamferNode chamfer
	 * @return ChamferSValidatorNode
	 */
	public static IValidatorNode<Double> buildSValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVNode chamferNode)
	{
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());

	}


	/**
	 * Validation rule linked to the thickness of the plate, the S value and the H value
	 * @param geometrieNode plate
	 * @param chamferNode chamfer
	 * @return ChamferXHValidatorNode
	 */
	public static IValidatorNode<Double> buildHValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVNode chamferNode)
	{
		// The arguments are passed as thickness, S, H, so the rule sees the plate and the heel
		// value alongside the checked H node.
		return new ChamferXHValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode(), chamferNode.getHNode());
	}


	public UiChamferXVVPr(final UiChamferXVV xvv)
	{
		super(xvv);
	}


	/**
	 * Builds on first call from the current context and returns the same instance afterwards. It
	 * needs the context set, which holds once install has started.
	 */
	public IValidatorNode<Double> getSValidatorNode()
	{
		if (sValidatorNode == null)
		{
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVNode());
		}

		return sValidatorNode;
	}


	/**
	 * Cached like the S getter; the H field binding in initSynchro uses this instance.
	 */
	public IValidatorNode<Double> getHValidatorNode()
	{
		if (hValidatorNode == null)
		{
			hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVNode());
		}

		return hValidatorNode;
	}


	/**
	 * Intentionally empty; no model setup is needed before install.
	 */
	@Override
	public void preInitModel()
	{}


	@Override
	public WeldContext createContext()
	{
		// Looks up the modify-weld presenter through the frame's view chain and shares its
		// context, so edits here land in the same weld nodes.
		final UiModifyWeldPr modifyWeldPr = getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class);
		return modifyWeldPr.getContext();
	}


	@Override
	public void install()
	{
		// The superclass install runs first, because the synchros and listeners below read
		// getContext() and getComponent().
		super.install();

		initSynchro();
		initListeners();
	}


	/**
	 * Creates a heel-width trigger over the parametric piece and the weld STS node, attaches it to
	 * this weld's geometry, then registers it as an activity update.
	 */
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
		// The convert node combines the preference resolution node with MmInchConverter, so the
		// spacing field shows the value in the chosen unit.
		addSynchro(getContext().getChamferXVVNode().getSpacingNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfEcartement(), "value"));
		// The S validator is passed with the talon binding, so a talon value is checked against
		// the plate thickness.
		addSynchro(getContext().getChamferXVVNode().getSNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		addSynchro(getContext().getChamferXVVNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(getContext().getChamferXVVNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		// Angles are bound directly without unit conversion and use a (2, 2) decimal format.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		// H is bound with its cached validator, which relates it to the thickness and S.
		addSynchro(getContext().getChamferXVVNode().getHNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));

		// Decimal format: 3 digit after comma
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		// Unit labels follow the distance-unit preference, so they match the converted values.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));

		// Heel width is read from the generic chamfer node and bound with createUniSynchro, unlike
		// the editable fields above.
		addSynchro(getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}
}
