/*
 * Wires the UiChamferXVVU form to the ChamferXVVUNode held in a shared WeldContext. install()
 * first binds each distance, angle, number format and unit label to its node or preference through
 * addSynchro, then registers a heel-width trigger. The static build methods create cross-field
 * validators from the geometry thickness node and the chamfer's S, H, H2 and R nodes.
 * buildValidatorNode combines those validators with each chamfer node's own validator. The
 * instance getters build the S, H, H2 and R validators once and reuse them for the field synchros.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferXVVUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXVVU;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferURValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXDoubleHValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

/**
 * Typed on its view and a WeldContext. It does not make the context itself: createContext borrows
 * it from the modify-weld presenter.
 */
public class UiChamferXVVUPr extends AContextPresenter<UiChamferXVVU, WeldContext> {

	/**
	 * Holds the validator for the talon field synchro. It is null until getSValidatorNode first
	 * runs, and from then on that getter returns this same instance. The next three fields follow
	 * the same pattern with their own getters.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> hValidatorNode;
	private IValidatorNode<Double> h2ValidatorNode;
	/**
	 * Filled by getRValidatorNode and attached to the radius field synchro.
	 */
	private IValidatorNode<Double> r3ValidatorNode;

	/**
	 * Build a validator node for U HV profile
	 * The validator node returns true if each child validator node return true
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVUNode}
	 * @return {link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public static IMultiValidatorNode buildValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVUNode chamferNode) {
		// The cross-field validators go in first, then each chamfer node's own validator, so S, H,
		// H2 and R are checked both on their own and against related values.
		final IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		// Each build call makes a new instance, separate from the fields cached on a presenter, so
		// this static method needs no presenter to run.
		multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(buildH2ValidatorNode(geometrieNode, chamferNode));
		// The R validator reads only chamfer nodes, so no geometry node is passed to it.
		multiValidatorNode.addValidatorNode(buildR3ValidatorNode(chamferNode));

		//the default validator nodes
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		// Spacing and the three angles are covered only by their own node validators; none of the
		// cross-field validators above reads them.
		multiValidatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle3Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
		return multiValidatorNode;
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVUNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildSValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVUNode chamferNode) {
		// Pairs S with the geometry's thickness node so that one check can read both values.
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVUNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildHValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVUNode chamferNode) {
		// The arguments are thickness, S, H2, then H last; the H check therefore reads H2 as well
		// as S and thickness.
		return new ChamferXDoubleHValidatorNode(
				geometrieNode.getEpaisseurNode(),
				chamferNode.getSNode(),
				chamferNode.getH2Node(),
				chamferNode.getHNode());
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVUNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildH2ValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVUNode chamferNode) {
		// Takes the same inputs as the H check, minus H: H2 is checked against thickness and S
		// only.
		return new ChamferXHValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode(), chamferNode.getH2Node());
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public IValidatorNode<Double> getRValidatorNode() {
		// Built from the context's chamfer node at the first call and then kept; later calls do
		// not rebuild it even if the context holds a different node by then.
		if(this.r3ValidatorNode == null) {
			this.r3ValidatorNode = buildR3ValidatorNode(getContext().getChamferXVVUNode());
		}
		return this.r3ValidatorNode;
	}

	/**
	 * @param chamferNode
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildR3ValidatorNode(final ChamferXVVUNode chamferNode) {
		// Needs no geometry: R is checked against the H2 and S of the same chamfer.
		return new ChamferURValidatorNode(chamferNode.getRNode(), chamferNode.getH2Node(), chamferNode.getSNode());
	}

	/**
	 * @param component : the component associated to this presenter
	 */
	public UiChamferXVVUPr(final UiChamferXVVU component) {
		// Only stores the component; nothing is bound until install() runs.
		super(component);
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		// Lazy: made once from the context's geometry and chamfer nodes at the first call, then
		// shared by the talon synchro and any other caller.
		if(this.sValidatorNode == null) {
			this.sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVUNode());
		}
		return this.sValidatorNode;
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getHValidatorNode() {
		if(this.hValidatorNode == null) {
			this.hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVUNode());
		}
		return this.hValidatorNode;
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getH2ValidatorNode() {
		if(this.h2ValidatorNode == null) {
			this.h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVUNode());
		}
		return this.h2ValidatorNode;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#install()
	 */
	@Override
	public void install() {
		// Runs first because initSynchro, and the lazy getters it calls, read getContext() and
		// getComponent().
		super.install();

		// Field synchros are set before the heel-width trigger is registered.
		initSynchro();
		initListeners();
	}

	/**
	 * Set the listeners for this presenter
	 */
	private void initListeners() {
		// Builds the trigger from the piece's parametric node and the weld's STS node; the next
		// two calls pass this one instance on.
		final AMultiInvalidationTrigger heelWidthUpdateTrigger = UiWeldPr.createHeelWidthUpdateTrigger(
				getContext().getPieceParametriqueNode(),
				getContext().getWeldNode().getWeldSTSNode());
		// Registers the trigger against the geometry and weld nodes.
		UiWeldPr.setHeelWidthUpdateTrigger(
				getContext().getGeometrieNode(),
				getContext().getWeldNode(),
				heelWidthUpdateTrigger);
		// Also adds the same trigger as an activity update of this presenter, so one instance
		// serves both registrations.
		addActivityUpdate(heelWidthUpdateTrigger);
	}

	/**
	 * Set the node synchros for this presenter
	 */
	private void initSynchro() {
		// Distance nodes pass through createMmInchNode before binding. Of the distances, only S,
		// R, H and H2 are bound with a validator.
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferXVVUNode().getSpacingNode())
				.createSynchro(getComponent().getFtfEcartement(), "value"));
		// Binds the talon field to S together with the cached S validator, the same instance that
		// getSValidatorNode returns.
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferXVVUNode().getSNode())
				.createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// Angles bind directly to their nodes, with no unit conversion and no cross-field
		// validator.
		addSynchro(getContext().getChamferXVVUNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(getContext().getChamferXVVUNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		addSynchro(getContext().getChamferXVVUNode().getAngle3Node().createSynchro(getComponent().getFtfAngle3(), "value"));
		// Update the format of angle fields depending on the preferences
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		// The angle fields take their format from getDecimalFormatNode(2, 2), while the distance
		// fields below use getDecimalFormatNode(2, 3), so the two groups can be formatted
		// differently.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle3(), "DecimalFormat"));

		// R
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferXVVUNode().getRNode())
				.createSynchro(getComponent().getFtfRayon(), "value", getRValidatorNode()));
		// H
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferXVVUNode().getHNode())
				.createSynchro(getComponent().getFtfH1(), "value", getHValidatorNode()));
		// H2
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferXVVUNode().getH2Node())
				.createSynchro(getComponent().getFtfH2(), "value", getH2ValidatorNode()));

		// Mettre à jour le format des champs suivant les préférences de décimal
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		// Each distance field, and later the heel width field, uses the same (2, 3) format call.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		//unites des distances (edp, r, s, h1, h2) en fonction des préférences
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		// Each distance unit label follows the preferences' distance unit node, so the labels
		// change together with the converted values.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH1(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH2(), "value"));

		// Heel width
		addSynchro(
				NodeFactory.getInstance()
				.createMmInchNode(getContext().getChamferNode().getHeelWidthNode())
				.createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		// Heel width takes the same format and unit label as the other distances. Its value
		// synchro above reads getChamferNode(), not the XVVU node, and is built with
		// createUniSynchro and no validator.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#preInitModel()
	 */
	@Override
	public void preInitModel() {
		/* Do Nothing */
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#createContext()
	 */
	@Override
	public WeldContext createContext() {
		// Reuses the WeldContext of the UiModifyWeldPr presenter, reached through the frame's
		// prep-verif, piece, weld and modify-weld components, so both presenters work on one
		// context object.
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}

}
