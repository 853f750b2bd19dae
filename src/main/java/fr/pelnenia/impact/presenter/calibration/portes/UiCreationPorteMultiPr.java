/*
 * Presents the PA-gate creation panel, following the conv-gate presenter with GatesPA topic names.
 * install binds Validate and Cancel to their topics, and the subscribers either apply the entry or
 * discard it, closing the panel in both cases.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteMulti;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCreationPorteMultiPr extends UiCreationPorteBasePr<UiCreationPorteMulti>{

	public UiCreationPorteMultiPr(IGlobalContext context, UiCreationPorteMulti uiCreationPorteMulti) {
		super(context, uiCreationPorteMulti);
	}
	
	@EventTopicSubscriber(topic = "Settings_GatesPA_AddNewGatePopup_Validate")
	public void onCreationPorteValider(String topic, Object source) {
		// Validation happens first, then the panel leaves the frame.
		doValidate();
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Settings_GatesPA_AddNewGatePopup_Cancel")
	public void onCreationPorteAnnuler(String topic, Object source) {
		// Closes the panel without calling doValidate.
		getFrameImpact().removePanel(getComponent());
	}

	@Override
	public void install() {
		// Base setup runs first; these topic strings must match the annotations above exactly.
		super.install();
		addAction("Settings_GatesPA_AddNewGatePopup_Validate", getComponent().getBtnValider());
		addAction("Settings_GatesPA_AddNewGatePopup_Cancel", getComponent().getBtnAnnuler());
	}

}
