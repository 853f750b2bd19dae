/*
 * Presents the ChamferKVU panel by binding each field of a UiChamferKVU component to the
 * ChamferKVUNode of a shared WeldContext. Distances go through an mm/inch converted node and
 * angles are bound directly. Two cross-field validators check S against the piece thickness and H
 * against R, S and thickness. The static builders let callers assemble these checks without a
 * presenter, while the lazy getters keep one instance per presenter for the field bindings.
 * install() fills the orientation combo, then creates the synchros, then registers the heel-width
 * trigger.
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
import fr.pelnenia.impact.core.node.model.ChamferKVUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferKVU;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

public class UiChamferKVUPr extends AContextPresenter<UiChamferKVU, WeldContext>{

	/**
	 * Stays null until getSValidatorNode first runs; after that the S field binding and any later
	 * caller share this one validator.
	 */
	private IValidatorNode<Double> sValidatorNode;
	private IValidatorNode<Double> hValidatorNode;

	/**
	 * Gathers every check for this chamfer into one multi-validator: the two cross-field
	 * validators built here, plus the own validators of the spacing, orientation, S, both angle, R
	 * and H nodes. Being static, it needs only the geometry and chamfer nodes. Each call builds
	 * new S and H validators rather than reusing the cached ones.
	 */
	public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferKVUNode chamferNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getEnumOrientationChamferNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
		return multiValidatorNode;
	}

	/**
	 * The S check is delegated to ChamferSValidatorNode, which receives the piece thickness node
	 * and the S node.
	 */
	public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferKVUNode chamferNode) {
		return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
	}

	/**
	 * Accepts H only within [R + S/2, thickness - S/2], both ends inclusive. Example: R = 2, S = 4
	 * and thickness = 20 give the range 4 to 18, so H = 3 and H = 19 fail while H = 4 and H = 18
	 * pass.
	 */
	public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferKVUNode chamferNode) {
		final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
		final DoublePropertyNode rNode = chamferNode.getRNode();
		final DoublePropertyNode sNode = chamferNode.getSNode();
		return new AValidatorNode<Double>(chamferNode.getHNode()) {
			{
				addDependency(thicknessNode);
				addDependency(rNode);
				addDependency(sNode);
			}
			@Override
			public boolean verify(Double value) {
				//Le verify peut être lancé alors qu'aucune donnée n'a été saisie.
				if (chamferNode.getValue() == null || thicknessNode.getValue() == null) {
					// Counts as valid while the chamfer node or the thickness has no value, so an
					// empty form is not flagged.
					return true;
				}

				double thickness = (Double) thicknessNode.getValue();
				double r 			   = rNode.getValue();
				double s 			   = sNode.getValue();
				if (value < r + s / 2) {
					return false;
				}
				if (value > thickness - s / 2) {
					return false;
				}
				return true;
			}
		};
	}

	public UiChamferKVUPr(UiChamferKVU component) {
		super(component);
	}

	/**
	 * Built on first call from the context's geometry and ChamferKVU nodes, then reused.
	 * initSynchro calls it during install, so the bound field and later callers share one
	 * instance.
	 */
	public IValidatorNode<Double> getSValidatorNode() {
		if (sValidatorNode == null) {
			sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKVUNode());

		}

		return sValidatorNode;
	}

	public IValidatorNode<Double> getHValidatorNode() {
		if (hValidatorNode == null) {
			hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKVUNode());
		}

		return hValidatorNode;
	}

	/**
	 * Left empty: this presenter does no work in the pre-init hook.
	 */
	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		// The combo is filled before initSynchro, so the orientation synchro binds to a combo that
		// already lists every EnumOrientationChamfer value.
		super.install();
		fillCbbOrientation();
		initSynchro();
		initListeners();
	}

	private void initListeners() {
			// Builds a heel-width trigger from the parametric piece node and the weld STS node. It
			// is handed to UiWeldPr along with the geometry and weld nodes, then registered as an
			// activity update of this presenter.
			AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
			UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
			addActivityUpdate(trigger);

	}

	private void fillCbbOrientation() {
		getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<EnumOrientationChamfer>(EnumOrientationChamfer.values()));
	}

	/**
	 * The S and H bindings carry the cached validators. The angles skip unit conversion and use
	 * getDecimalFormatNode(2, 2), where the distance fields use (2, 3).
	 */
	private void initSynchro() {
		addSynchro(getContext().getChamferKVUNode().getEnumOrientationChamferNode().createSynchro(getComponent().getCbbOrientation(), "selectedItem"));
		addSynchro(getContext().getChamferKVUNode().getSpacingNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(getContext().getChamferKVUNode().getSNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));
		addSynchro(getContext().getChamferKVUNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
		addSynchro(getContext().getChamferKVUNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
		addSynchro(getContext().getChamferKVUNode().getRNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfRayon(), "value"));
		addSynchro(getContext().getChamferKVUNode().getHNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));

		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfH(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitTalon(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitH(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitRayon(), "value"));

		// The heel width comes from the generic chamfer node, not the ChamferKVU node, and is
		// bound with createUniSynchro.
		addSynchro(getContext().getChamferNode().getHeelWidthNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	/**
	 * Returns the UiModifyWeldPr presenter's context, so this panel works on the same WeldContext
	 * as the modify-weld view.
	 */
	@Override
	public WeldContext createContext() {
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}
}
