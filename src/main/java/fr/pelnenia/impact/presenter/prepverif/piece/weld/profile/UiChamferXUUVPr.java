/*
 * Validates the dimensions of a chamfer profile and binds them to the dialog fields. The profile
 * has a spacing, a heel S, two heights H and H2, two radii and three angles. Static builders
 * create cross-field validators that check S, H, H2 and the first two angles against the piece
 * thickness and against each other. buildValidatorNode merges these with each dimension node's own
 * validator into one multi-validator. An installed presenter caches one instance of each
 * cross-field validator, binds every field, format and unit label to the shared WeldContext nodes,
 * and registers a heel width update trigger. The context is not created here; it is borrowed from
 * the modify-weld presenter.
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
import fr.pelnenia.impact.core.node.model.ChamferXUUVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXUUV;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferDoubleAngleValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

/**
 * Définition d'un préparateur spécifique au dialog de définition
 * d'un joint chanfreiné en X une U.U inversé.
 */
public class UiChamferXUUVPr extends AContextPresenter<UiChamferXUUV, WeldContext>
{
	/**
	 * Cached S validator, built on the first getSValidatorNode call and attached to the heel field
	 * synchro.
	 */
	private IValidatorNode<Double> sValidatorNode;

	/**
	 * Cached H validator holding the range check from buildHValidatorNode, built on the first
	 * getHValidatorNode call.
	 */
	private IValidatorNode<Double> hValidatorNode;

	/**
	 * Cached H2 validator, built on the first getH2ValidatorNode call.
	 */
	private IValidatorNode<Double> h2ValidatorNode;

	/**
	 * Cached angle validator; the same instance guards both the angle 1 and the angle 2 fields.
	 */
	private IValidatorNode<Double> doubleAngleValidatorNode;

	/**
	 * Static, so it needs no installed presenter or context. Every call builds new validator
	 * instances instead of reusing the cached fields, giving thirteen entries: four cross-field
	 * checks, then the own validators of the spacing, S, three angles, two radii, H and H2 nodes.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode node, ChamferXUUVNode chamferNode)
	{
		IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiNode.addValidatorNode(buildSValidatorNode(node,		chamferNode));
		multiNode.addValidatorNode(buildHValidatorNode(node, 		chamferNode));
		multiNode.addValidatorNode(buildH2ValidatorNode(node,	 	chamferNode));
		multiNode.addValidatorNode(buildDoubleAngleValidatorNode(	chamferNode));
		multiNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());		
		multiNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getAngle3Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getR1Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getR2Node().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
		multiNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
		
		return multiNode;

	}

	/**
	 * Checks the heel S against the geometry thickness through ChamferSValidatorNode.
	 */
	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode node, ChamferXUUVNode chamferNode)
	{
		return new ChamferSValidatorNode(node.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * Builds the H check that reads thickness, R2, H2 and S. H must lie between H2 + S/2 and the
	 * smaller of the thickness and H2 + S/2 + 2·R2.
	 */
	public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferXUUVNode chamferNode)
	{
		final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
		final DoublePropertyNode r2Node = chamferNode.getR2Node();
		final DoublePropertyNode h2Node = chamferNode.getH2Node();

		final DoublePropertyNode sNode = chamferNode.getSNode();

		// The anonymous validator is attached to the H node; the initializer block below adds the
		// other nodes it reads.
		return new AValidatorNode<Double>(chamferNode.getHNode())
		{
			{
				// Thickness, R2, H2 and S are all read in verify, so each is registered as a
				// dependency of this H check.
				addDependency(thicknessNode);
				// The DoublePropertyNode values are cast to IRONode both here and in verify to use
				// addDependency and getValue.
				addDependency((IRONode) r2Node);
				addDependency((IRONode) h2Node);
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
				double r2 = (Double) ((IRONode) r2Node).getValue();
				double h2 = (Double) ((IRONode) h2Node).getValue();
				double s = (Double) ((IRONode) sNode).getValue();

				// Example: with thickness 20, H2 5, S 2 and R2 3, the lower bound is 5 + 1 = 6, so
				// H = 4 is rejected here.
				if (value < h2 + (s / 2))
				{
					return false;
				}
				else if (value > thickness)
				{
					// With the same numbers, H = 21 exceeds the thickness of 20 and is rejected.
					return false;
				}
				else if (value - (h2 + (s / 2)) > 2 * r2)
				{
					// H = 13 sits 7 above the lower bound of 6, more than 2·R2 = 6, so it is
					// rejected; any H from 6 to 12 passes all three tests.
					return false;
				}
				else
				{
					return true;
				}
			}
		};
	}

	/**
	 * H2 is checked by ChamferXHValidatorNode against the thickness and S.
	 */
	public static IValidatorNode<Double> buildH2ValidatorNode(GeometrieNode node, ChamferXUUVNode chamferNode)
	{
		return new ChamferXHValidatorNode(node.getEpaisseurNode(), chamferNode.getSNode(), chamferNode.getH2Node());
	}

	/**
	 * Constructeur.
	 *
	 * @param uiChamferXUUV : l'Uivue associée au préparateur
	 */
	public UiChamferXUUVPr(UiChamferXUUV uiChamferXUUV)
	{
		super(uiChamferXUUV);
	}

	/**
	 * Builds the S validator from the current context's geometry and chamfer nodes on the first
	 * call and returns that same instance afterwards; getContext() must already return the weld
	 * context.
	 */
	public IValidatorNode<Double> getSValidatorNode()
	{
		if (sValidatorNode == null)
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUVNode());

		return sValidatorNode;
	}

	/**
	 * Same lazy pattern for H, wrapping the custom range check built by buildHValidatorNode.
	 */
	public IValidatorNode<Double> getHValidatorNode()
	{

		if (hValidatorNode == null)
			hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUVNode());

		return hValidatorNode;
	}

	/**
	 * Same lazy pattern for H2.
	 */
	public IValidatorNode<Double> getH2ValidatorNode()
	{
		if (h2ValidatorNode == null)
			h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUVNode());

		return h2ValidatorNode;
	}

	/**
	 * Returns one shared instance, so the angle 1 and angle 2 synchros in initSynchro validate
	 * with the same object.
	 */
	public IValidatorNode<Double> getDoubleAngleValidatorNode()
	{
		if (doubleAngleValidatorNode == null)
			doubleAngleValidatorNode = buildDoubleAngleValidatorNode(getContext().getChamferXUUVNode());

		return doubleAngleValidatorNode;
	}

	/**
	 * Checks angle 1 and angle 2 together; angle 3 has no cross-field check, only its own node
	 * validator.
	 */
	public static IValidatorNode<Double> buildDoubleAngleValidatorNode(ChamferXUUVNode node)
	{
		return new ChamferDoubleAngleValidatorNode(node.getAngle1Node(), node.getAngle2Node());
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
		// The heel width trigger is registered after every field synchro has been added.
		initListeners();
	}

	private void initListeners()
	{
		// Builds a heel width update trigger from the parametric piece node and the weld STS node.
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		// UiWeldPr attaches the trigger to the geometry and weld nodes, wiring identical to
		// UiChamferXUVPr's.
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		// Registering the trigger with addActivityUpdate ties it to this presenter's activity.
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
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getSpacingNode()).createSynchro(getComponent().getFtfEcartement(), "value"));
		// le talon
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getSNode()).createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// l'angle 1
		addSynchro(getContext().getChamferXUUVNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value", getDoubleAngleValidatorNode()));
		// l'angle 2
		addSynchro(getContext().getChamferXUUVNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value", getDoubleAngleValidatorNode()));
		// l'angle 3
		addSynchro(getContext().getChamferXUUVNode().getAngle3Node().createSynchro(getComponent().getFtfAngle3(), "value"));
		// le format de l'angle 1
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		// le format de l'angle 2
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		// le format de l'angle 3
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle3(), "DecimalFormat"));
		// le premier rayon
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getR1Node()).createSynchro(getComponent().getFtfRayon1(), "value"));
		// le second rayon
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getR2Node()).createSynchro(getComponent().getFtfRayon2(), "value"));
		// le premier H
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getHNode()).createSynchro(getComponent().getFtfH1(), "value", getHValidatorNode()));
		// le second H
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUVNode().getH2Node()).createSynchro(getComponent().getFtfH2(), "value", getH2ValidatorNode()));
		// les formats des champs de distance et les unités des étiquettes
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		// All distance fields share one decimal format node, while the angle fields above use a
		// different one.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
		// Each distance unit label follows the distance unit preference node, so the labels change
		// along with the mm/inch value fields.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH1(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH2(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon1(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon2(), "value"));

		// la largeur du talon
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferNode().getHeelWidthNode()).createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		// The heel width value above comes from the generic chamfer node rather than the XUUV node
		// and is bound with createUniSynchro; its format and unit follow the other distance
		// fields.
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
