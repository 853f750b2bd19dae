/*
 * Runs the gate settings popup. Its context wraps the gate edition bar's context. Validate commits
 * the popup's edits and Cancel undoes them, and both then remove the popup panel from the frame.
 * Edits therefore reach the gate edition bar's context only through this wrapper.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.GateSettingsContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.editionBars.UiGateSettingsPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiGateSettingsPopupPr extends AGateSettingsPopupPr<UiGateSettingsPopup> {

	public UiGateSettingsPopupPr(IGlobalContext context, UiGateSettingsPopup component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();
		addAction("Acquisition_GateEditionSettings_Validate", getComponent().getBtnValider());
		addAction("Acquisition_GateEditionSettings_Cancel", getComponent().getBtnAnnuler());
	}

	@EventTopicSubscriber(topic = "Acquisition_GateEditionSettings_Validate")
	public void onSoftGateEditionSettingsValidate(String topic, Object value) {
		getContext().validate();
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Acquisition_GateEditionSettings_Cancel")
	public void onSoftGateEditionSettingsCancel(String topic, Object value) {
		getContext().undo();
		getFrameImpact().removePanel(getComponent());
	}

	@Override
	public GateSettingsContext createContext() {
		// The cast requires the presenter registered for the frame's gate edition bar to be a
		// UiGateEditionBarPr; otherwise it throws ClassCastException.
		UiGateEditionBarPr gateEditionBarPr = (UiGateEditionBarPr)getPresenter(getFrameImpact().getUiGateEditionBar());
		return new GateSettingsContext(gateEditionBarPr.getContext());
	}
}
