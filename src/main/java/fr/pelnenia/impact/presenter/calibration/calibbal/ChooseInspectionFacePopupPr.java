/*
 * Presents a popup for picking the inspection face of the emission transducer of the current
 * rafale. The choice is held in a local node bound to the popup's button group, so changing the
 * selection does not by itself change the model. Each opening reloads that node from the model.
 * Validate writes the node back into the positioning node and closes the popup, while cancel only
 * closes it and leaves the model as it was.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.gui.calibration.calibbal.ChooseInspectionFacePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class ChooseInspectionFacePopupPr
extends APresenter<ChooseInspectionFacePopup> {

	private INode<EnumInspectionFace> localNode;

	public ChooseInspectionFacePopupPr(IGlobalContext globalContext, ChooseInspectionFacePopup component) {
		super(globalContext, component);		
	}

	@Override
	public void install() {
		super.install();
		// These topic strings must match the @EventTopicSubscriber topics below for the buttons to
		// reach their handlers.
		addAction("Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Validate", getComponent().getBtnValider());
		addAction("Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Cancel", getComponent().getBtnAnnuler());
		addSynchro(getLocalNode().createSynchro(getComponent().getBgChooseFace(), "selectedItem"));
	}

	private TransducerPositionningNode getTransducerPositionningNode() {
		// The lookup is repeated on each call, so it always follows whichever rafale is current at
		// that moment.
		TransducerPositionningNode transducerPositionningNode = getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode());
		return transducerPositionningNode;
	}

	public INode<EnumInspectionFace> getLocalNode() {
		if (localNode == null) {
			// Created on first use, with the model's current face as its start value, so the
			// synchro made in install has something to show.
			localNode = NodeFactory.getInstance().createExternalNode(getTransducerPositionningNode().getEnumInspectionFaceNode().getValue());
		}
		return localNode;
	}

	@Override
	public void entryRoutine() {
		// Reset on every opening, so a choice dropped through cancel does not show up the next
		// time.
		getLocalNode().setValue(getTransducerPositionningNode().getEnumInspectionFaceNode().getValue());;
	}

	@Override
	public void validateModel() {
		// NA
	}

	@Override
	public void preInitModel() {
		// NA
	}


	@EventTopicSubscriber(topic="Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Validate")
	public void onBalayageChooseInspectionFaceValid(String topic, Object data) {
		// Only this path copies the local choice into the model, before the popup is removed.
		getTransducerPositionningNode().getEnumInspectionFaceNode().setValue(getLocalNode().getValue());
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic="Settings_FocalLaws_ConfigurationTab_InspectionFacePopup_Cancel")
	public void onBalayageChooseInspectionFaceCancel(String topic, Object data) { 
		getFrameImpact().removePanel(getComponent());
	}

}
