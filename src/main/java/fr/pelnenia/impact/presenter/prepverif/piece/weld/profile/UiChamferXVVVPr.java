/*
 * Wires the UiChamferXVVV form to the ChamferXVVVNode in a WeldContext shared with the modify-weld
 * presenter. install() binds the distance, angle, format and unit fields through addSynchro, then
 * registers a heel-width trigger. The static build methods make cross-field validators for S, H
 * and H2 from the geometry thickness node and the chamfer nodes. buildValidatorNode joins these
 * with each node's own validator. Instance getters create the same three validators lazily and
 * reuse them in the field synchros. Distances here are converted with getConvertNode and
 * MmInchConverter rather than through NodeFactory.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferXVVVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXVVV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXDoubleHValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

/**
 * UiChamferXVVV presenter
 *
 */
public class UiChamferXVVVPr extends AContextPresenter<UiChamferXVVV, WeldContext> {

	/**
	 * Each field stays null until its getter first runs, then holds the one validator that the
	 * matching field synchro uses. This profile has no R field, so there are only three.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> hValidatorNode;
	private IValidatorNode<Double> h2ValidatorNode;

	/**
	 * Build a validator node for V HV profile
	 * The validator node returns true if each child validator node return true
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVVNode}
	 * @return {link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public static IMultiValidatorNode buildValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVVNode chamferNode) {
		// Holds the cross-field checks first, then every chamfer node's own validator. The
		// resulting node stands for the whole profile being valid.
		final IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		// These build calls create new validators, apart from any presenter's cached ones, so the
		// static method works without an instance.
		multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(buildH2ValidatorNode(geometrieNode, chamferNode));
		//the default validator nodes
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		// The S, H and H2 node validators are added even though cross-field checks for them exist
		// above, so each value must pass both. Spacing and the angles have only these node
		// validators.
		multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle3Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
		return multiValidatorNode;
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVVNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildSValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVVNode chamferNode) {
		// Gives the S check access to both S and the geometry's thickness node.
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVVNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildHValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVVNode chamferNode) {
		// H is passed last, after thickness, S and H2, so its check also reads H2.
		return new ChamferXDoubleHValidatorNode(
				geometrieNode.getEpaisseurNode(),
				chamferNode.getSNode(),
				chamferNode.getH2Node(),
				chamferNode.getHNode());
	}

	/**
	 * @param geometrieNode {@link fr.pelnenia.impact.core.node.model.GeometrieNode}
	 * @param chamferNode {@link fr.pelnenia.impact.core.node.model.ChamferXVVVNode}
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode<Double>}
	 */
	public static IValidatorNode<Double> buildH2ValidatorNode(final GeometrieNode geometrieNode, final ChamferXVVVNode chamferNode) {
		// Checks H2 against thickness and S; unlike the H check, it does not read H.
		return new ChamferXHValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode(), chamferNode.getH2Node());
	}

	/**
	 * @param component : the component associated to this presenter
	 */
	public UiChamferXVVVPr(final UiChamferXVVV component) {
		// Only stores the component; the bindings are made later in install().
		super(component);
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		// Built from the context's geometry and chamfer nodes on the first call only; later calls
		// return that same instance even if the context's nodes change.
		if(this.sValidatorNode == null) {
			this.sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVVNode());
		}
		return this.sValidatorNode;
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getHValidatorNode() {
		if(this.hValidatorNode == null) {
			this.hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVVNode());
		}
		return this.hValidatorNode;
	}

	/**
	 * @return {@link fr.pelnenia.impact.core.node.IValidatorNode}
	 */
	public IValidatorNode<Double> getH2ValidatorNode() {
		if(this.h2ValidatorNode == null) {
			this.h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXVVVNode());
		}
		return this.h2ValidatorNode;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#install()
	 */
	@Override
	public void install() {
		// Comes first because the synchro setup and the lazy getters read getContext() and
		// getComponent().
		super.install();

		// Field bindings are made before the heel-width trigger is registered.
		initSynchro();
		initListeners();
	}

	/**
	 * Set the listeners for this presenter
	 */
	private void initListeners() {
		// The trigger is built from the piece's parametric node and the weld's STS node, then
		// shared with the two calls below.
		final AMultiInvalidationTrigger heelWidthUpdateTrigger = UiWeldPr.createHeelWidthUpdateTrigger(
				getContext().getPieceParametriqueNode(),
				getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(
				getContext().getGeometrieNode(),
				getContext().getWeldNode(),
				heelWidthUpdateTrigger);
		// The same trigger is both registered on the geometry and weld nodes and kept as this
		// presenter's activity update.
		addActivityUpdate(heelWidthUpdateTrigger);
	}

	/**
	 * Set the node synchros for this presenter
	 */
	private void initSynchro() {
		//Ecartement
		addSynchro(
				getContext().getChamferXVVVNode().getSpacingNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfEcartement(), "value"));

		// Distances go through getConvertNode with the preferences' resolution node and
		// MmInchConverter.get() before binding. Only S, H and H2 also carry a validator.
		addSynchro(
				getContext().getChamferXVVVNode().getSNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		// Angles bind without conversion and without a cross-field validator.
		addSynchro(getContext().getChamferXVVVNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(getContext().getChamferXVVVNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		addSynchro(getContext().getChamferXVVVNode().getAngle3Node().createSynchro(getComponent().getFtfAngle3(), "value"));
		// Update the format of angle fields depending on the preferences
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		// Angles use the format from getDecimalFormatNode(2, 2), while the distances below use (2,
		// 3).
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle3(), "DecimalFormat"));

		//H
		addSynchro(
				getContext().getChamferXVVVNode().getHNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));
		//H2
		addSynchro(
				getContext().getChamferXVVVNode().getH2Node()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createSynchro(getComponent().getFtfH2(), "value", getH2ValidatorNode()));

		//Mettre à jour le format des champs suivant les préférences de décimal
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		// This profile binds the H node to getFtfH; there is no H1 field.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH2(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

		//unites des distances (edp, h, h2, s) en fonction des préférences
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
		// Unit labels follow the preferences' distance unit node, so they stay in step with the
		// converted distance values.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH2(), "value"));

		// Heel width
		addSynchro(
				getContext().getChamferNode().getHeelWidthNode()
				.getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
				.createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		// Heel width shares the distance format and unit label. Its value synchro above reads
		// getChamferNode() rather than the XVVV node, and uses createUniSynchro with no validator.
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
		// Borrows the WeldContext from the UiModifyWeldPr presenter, so changes made here and
		// there act on the same context object.
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}
}
