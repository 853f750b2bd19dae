/*
 * Runs the nozzle configuration popup. Its context wraps the nozzle node and the nozzle weld node
 * of the piece presenter's parametric piece, and the tab presenters take this same context. One
 * multi-validator combines the three tab validators and drives the validate button's valid mode
 * and enabled state. install also builds a separate validator for each tab to mark that tab's
 * button. The validate and cancel buttons fire event topics, and the subscriber methods handle
 * them by closing the panel and finishing the edit.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle;

import fr.pelnenia.impact.context.NozzleContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.UiNozzleConfigurationPopup;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.NozzleWeld;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter for the {@link UiNozzleConfigurationPopup} popup used to configure a nozzle.
 *
 */
public class UiNozzleConfigurationPopupPr extends AManageContextPresenter<UiNozzleConfigurationPopup, NozzleContext> {

	/**
	 * Built lazily by getValidatorNode and then reused.
	 */
	private IMultiValidatorNode multiValidatorNode;

	/**
	 * Gets the validator of this popup.
	 *
	 * @return the popup's validator node.
	 */
	public IMultiValidatorNode getValidatorNode() {
		// Built only on the first call, so the two validate-button synchros in install share one
		// validator instance.
		if (multiValidatorNode == null)
			multiValidatorNode = buildValidatorNode(getContext().getNozzleNode(), getContext().getNozzleWeldNode());
		return multiValidatorNode;
	}

	/**
	 * Builds the popup's validator.
	 *
	 * @param nozzleNode the nozzle node.
	 * @param nozzleWeldNode the nozzle weld node.
	 * @return the popup's validator node.
	 */
	public static IMultiValidatorNode buildValidatorNode(NozzleNode nozzleNode,
														 NozzleWeldNode<NozzleWeld> nozzleWeldNode)
	{
		// The child validators are added in this order: first cylinder, second cylinder, fillet.
		// Each call builds new validator nodes from the same nozzle and weld nodes.
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		validatorNode.addValidatorNode(UiFirstCylinderPr.buildValidatorNode(nozzleNode, nozzleWeldNode));
		validatorNode.addValidatorNode(UiSecondCylinderPr.buildValidatorNode(nozzleNode, nozzleWeldNode));
		validatorNode.addValidatorNode(UiFilletPr.buildValidatorNode(nozzleNode, nozzleWeldNode));
		return validatorNode;
	}

	/**
	 * Creates a new popup configuration table presenter.
	 *
	 * @param model the popup configuration table component.
	 */
	public UiNozzleConfigurationPopupPr(UiNozzleConfigurationPopup model) {
		super(model);
	}


	@Override
	public void install() {
		super.install();
		addAction("Equipment_Specimen_NozzleConfigurationPopup_Validate", getComponent().getBtnValider());
		addAction("Equipment_Specimen_NozzleConfigurationPopup_Cancel", getComponent().getBtnAnnuler());
		// Both the valid mode and the enabled state of the validate button follow the combined
		// validator, so a failure in any tab disables validation.
		addSynchro(getValidatorNode().createSynchro(getComponent().getBtnValider(), "validMode"));
		addSynchro(getValidatorNode().createSynchro(getComponent().getBtnValider(), "enabled"));

		NozzleNode nozzleNode = getContext().getNozzleNode();
		NozzleWeldNode<NozzleWeld> nozzleWeldNode = getContext().getNozzleWeldNode();
		// These per-tab validators are new instances, separate from the ones held inside
		// multiValidatorNode. They are bound one-way to each tab button's valid mode.
		addSynchro(UiFirstCylinderPr.buildValidatorNode(nozzleNode, nozzleWeldNode).createUniSynchro(getComponent().getFirstCylinderButton(), "validMode"));
		addSynchro(UiSecondCylinderPr.buildValidatorNode(nozzleNode, nozzleWeldNode).createUniSynchro(getComponent().getSecondCylinderButton(), "validMode"));
		addSynchro(UiFilletPr.buildValidatorNode(nozzleNode, nozzleWeldNode).createUniSynchro(getComponent().getFilletButton(), "validMode"));
		// The fillet tab's visibility is bound one-way to the weld node through
		// ObjectNonExistenceConverter. The fillet validator also checks the radii only when no
		// weld is set.
		addSynchro(nozzleWeldNode.createUniSynchro(getComponent(), "filletTabVisible", new ObjectNonExistenceConverter()));
	}


	@EventTopicSubscriber(topic = "Equipment_Specimen_NozzleConfigurationPopup_Validate")
	public void onValidNozzle(String topic, Object event) {
		// On validate, the panel is removed before onValidate runs.
		getFrameImpact().removePanel(getComponent());
		onValidate();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_NozzleConfigurationPopup_Cancel")
	public void onCancelNozzle(String topic, Object event) {
		// On cancel the order is reversed: onCancel runs first, then the panel is removed.
		onCancel();
		getFrameImpact().removePanel(getComponent());
	}


	@Override
	public void preInitModel() {
		//nothing by default
	}

	private UiPiecePr getUiPiecePr() {
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class);
	}

	@Override
	public NozzleContext createContext() {
		// The nozzle and weld nodes come from the piece presenter's parametric piece. They are
		// reached through its geometry node and its weld node respectively.
		PieceParametriqueNode pieceParametriqueNode = getUiPiecePr().getContext().getPieceParametriqueNode();
		return new NozzleContext(pieceParametriqueNode.getGeometrieNode().getNozzleNode(), pieceParametriqueNode.getWeldNode().getNozzleWeldNode());
	}
}
