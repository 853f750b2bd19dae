/*
 * Validates and binds the dimensions of a chamfer profile with a spacing, a heel S, one height H,
 * one radius R and two angles. Static builders create the S and H cross-field validators, and
 * buildValidatorNode merges them with each dimension node's own validator. An installed presenter
 * caches one S and one H validator, binds every field, format and unit label to the shared
 * WeldContext nodes through resolution-aware mm/inch convert nodes, and registers a heel width
 * update trigger. The context is borrowed from the modify-weld presenter rather than created here.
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
import fr.pelnenia.impact.core.node.model.ChamferXUVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXUV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

/**
 * Définition d'un préparateur spécifique au dialog de définition
 * d'un joint chanfreiné en X et un U.V.
 */
public class UiChamferXUVPr extends AContextPresenter<UiChamferXUV, WeldContext>
{
	/**
	 * Cached S validator, built on the first getSValidatorNode call and attached to the heel field
	 * synchro.
	 */
	private IValidatorNode<Double> sValidatorNode;

	/**
	 * Cached H validator holding the range check from buildHValidatorNode.
	 */
	private IValidatorNode<Double> hValidatorNode;

	/**
	 * Static and context-free, it builds new validator instances on every call: the S and H
	 * cross-field checks, then the own validators of the spacing, S, two angles, R and H nodes,
	 * eight entries in all.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode node, ChamferXUVNode chamferNode)
	{
		IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiNode.addValidatorNode(buildSValidatorNode(node, chamferNode));
		multiNode.addValidatorNode(buildHValidatorNode(node, chamferNode));
		multiNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());		
		multiNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
		
		return multiNode;
	}

	/**
	 * Checks the heel S against the geometry thickness through ChamferSValidatorNode.
	 */
	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode node, ChamferXUVNode chamferNode)
	{
		return new ChamferSValidatorNode(node.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * Builds the H check that reads thickness, R and S; H must lie between S/2 and thickness − (R
	 * + S/2).
	 */
	public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferXUVNode chamferNode)
	{
		final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
		final DoublePropertyNode rNode = chamferNode.getRNode();

		final DoublePropertyNode sNode = chamferNode.getSNode();

		return new AValidatorNode<Double>(chamferNode.getHNode())
		{
			{
				// Thickness, R and S are all read in verify, so each is registered as a dependency
				// of this H check.
				addDependency(thicknessNode);
				addDependency((IRONode) rNode);
				addDependency((IRONode) sNode);
			}

			@Override
			public boolean verify(Double value)
			{
				// A missing chamfer value or thickness makes the check pass, so an incomplete
				// profile is not reported as invalid by this validator.
				if (chamferNode.getValue() == null || thicknessNode.getValue() == null)
				{
					return true;
				}

				double thickness = (Double) thicknessNode.getValue();
				double r = (Double) ((IRONode) rNode).getValue();
				double s = (Double) ((IRONode) sNode).getValue();

				// Example: with thickness 20, R 4 and S 2, H must lie between 1 and 20 − 5 = 15; H
				// = 0.5 and H = 16 both fail.
				if (value < (s / 2))
					return false;
				else if (value > (thickness - (r + (s / 2))))
					return false;
				else
					return true;
			}
		};
	}

	/**
	 * Constructeur.
	 *
	 * @param uiChamferXUV : l'Uivue associée au préparateur
	 */
	public UiChamferXUVPr(UiChamferXUV uiChamferXUV)
	{
		super(uiChamferXUV);
	}

	/**
	 * Builds the S validator from the current context on the first call and returns that same
	 * instance afterwards; getContext() must already return the weld context.
	 */
	public IValidatorNode<Double> getSValidatorNode()
	{
		if (sValidatorNode == null)
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUVNode());

		return sValidatorNode;
	}

	/**
	 * Same lazy pattern for H, wrapping the custom range check built by buildHValidatorNode.
	 */
	public IValidatorNode<Double> getHValidatorNode()
	{

		if (hValidatorNode == null)
			hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUVNode());

		return hValidatorNode;
	}

	/**
	 * Toujours mettre le préparateur en « enfant » de la Uivue, et ensuite
	 * mettre des « synchros » pour lié les Uichamps avec les nœuds attachés
	 * au contexte.
	 *
	 * @see AContextPresenter#install()
	 */
	@Override
	public void install()
	{
		// The parent install runs before any synchro or trigger is added, and those additions read
		// their nodes from getContext().
		super.install();

		// les requêtes de synchro
		initSynchro();
		
		initListeners();
	}

	/**
	 * Builds a heel width update trigger from the parametric piece node and the weld STS node,
	 * attaches it to the geometry and weld nodes through UiWeldPr, and registers it with
	 * addActivityUpdate.
	 */
	private void initListeners()
	{
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);
	}

	/**
	 * Les différentes requêtes de synchro entre préparateur et Uivue.
	 *
	 * @see AContextPresenter
	 */
	private void initSynchro()
	{
		// l'écartement
		addSynchro(getContext().getChamferXUVNode().getSpacingNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfEcartement(), "value"));
		// le talon
		addSynchro(getContext().getChamferXUVNode().getSNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// l'angle 1
		addSynchro(getContext().getChamferXUVNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		// l'angle 2
		addSynchro(getContext().getChamferXUVNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		// le format de l'angle 1
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		// le format de l'angle 2
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		// le rayon
		addSynchro(getContext().getChamferXUVNode().getRNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfRayon(), "value"));
		// le H
		addSynchro(getContext().getChamferXUVNode().getHNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));
		// les formats des champs de distance et les unités des étiquettes
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		// All distance fields share one decimal format node, while the two angle fields use a
		// different one and carry no cross-field validator.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
		// Each distance unit label follows the distance unit preference node, matching the mm/inch
		// conversion applied to the value fields.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon(), "value"));
		
		// la largeur du talon
		addSynchro(getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		// The heel width value above comes from the generic chamfer node and is bound with
		// createUniSynchro; its format and unit follow the other distance fields.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	@Override
	public void preInitModel()
	{
	    // le modèle vient du contexte de UiModifyWeldPr
	}

	/**
	 * Returns the WeldContext of the modify-weld presenter, reached through the frame's view
	 * chain, so this dialog edits the same nodes as that view.
	 */
	@Override
	public WeldContext createContext()
	{
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}

}
