/*
 * Presents the conv-gate creation panel and handles its two buttons through event-bus topics.
 * install binds Validate and Cancel to their topics, and the subscribers either apply the entry or
 * discard it, closing the panel in both cases.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteMono;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCreationPorteMonoPr extends UiCreationPorteBasePr<UiCreationPorteMono>{

	private IRONode<Boolean> tofdConfigNode;

	public UiCreationPorteMonoPr(IGlobalContext context, UiCreationPorteMono uiCreationPorteBase){
		super(context, uiCreationPorteBase);
	}

	/**
	 * doValidate runs before the panel is removed from the frame.
	 */
	@EventTopicSubscriber(topic = "Settings_GatesConv_AddNewGatePopup_Validate")
	public void onCreationPorteValider(String topic, Object source) {
		doValidate();
		getFrameImpact().removePanel(getComponent());
	}

	/**
	 * Closes the panel without calling doValidate.
	 */
	@EventTopicSubscriber(topic = "Settings_GatesConv_AddNewGatePopup_Cancel")
	public void onCreationPorteAnnuler(String topic, Object source) {
		getFrameImpact().removePanel(getComponent());
	}

	@Override
	public void install() {
		// Base setup runs first; the topic strings below must match the subscriber annotations
		// exactly.
		super.install();
		addAction("Settings_GatesConv_AddNewGatePopup_Validate", getComponent().getBtnValider());
		addAction("Settings_GatesConv_AddNewGatePopup_Cancel", getComponent().getBtnAnnuler());
	}

}
