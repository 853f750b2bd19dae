/*
 * Binds the straight-chamfer panel to the shared WeldContext. The spacing field is synchronized
 * through an mm/inch converted node, and the heel-width field shows the generic chamfer node's
 * heel width. Unit labels and decimal formats follow the preferences. install() creates the
 * synchros and then registers the heel-width trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferStraightNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferStraight;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferStraightPr extends AContextPresenter<UiChamferStraight, WeldContext>{

	/**
	 * Collects only the spacing node's own validator; this profile has no S or H cross-field
	 * check.
	 */
	public static IMultiValidatorNode buildValidatorNode(ChamferStraightNode chamferNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
		return multiValidatorNode;
	}

	public UiChamferStraightPr(UiChamferStraight component) {
		super(component);
	}

	/**
	 * Left empty: no work happens in the pre-init hook.
	 */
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
	 * Builds the trigger from the parametric piece and weld STS nodes, gives it to UiWeldPr with
	 * the geometry and weld nodes, then adds it as an activity update.
	 */
	private void initListeners() {
		AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
		UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
		addActivityUpdate(trigger);
	}

	private void initSynchro() {
		addSynchro(getContext().getChamferStraightNode().getSpacingNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createSynchro(getComponent().getFtfEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitEcartement(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));

		// The heel width is read from the generic chamfer node rather than the straight-chamfer
		// node.
		addSynchro(getContext().getChamferNode().getHeelWidthNode().
				getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get()).
				createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).
				createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().
				createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
	}

	/**
	 * Reuses the UiModifyWeldPr presenter's context, so every chamfer panel shares one
	 * WeldContext.
	 */
	@Override
	public WeldContext createContext() {
   	 return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
	}

}
