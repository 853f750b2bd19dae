package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryFirstAxis;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de l'interface utilisateur Avancé axe codeur 1 de trajectoire.
 *
 */
public class UiAdvancedTrajectoryFirstAxisPr extends UiAdvancedTrajectoryFirstAxisBasePr<UiAdvancedTrajectoryFirstAxis> {


	/**
	 * Contrôleur des paramètres avancés de trajectoire (axe codeur 1).
	 *
	 * @param component compsant Swing controlé
	 */
	public UiAdvancedTrajectoryFirstAxisPr(final UiAdvancedTrajectoryFirstAxis component) {
		super(component);
	}

	@Override
	public void install() {

		super.install();

		// Each action publishes the topic handled by the subscriber method of the same topic name
		// below.
		this.addAction("AdvancedTrajectory_EncodedScanPreset_Reset", this.getComponent().getEncodedPresetResetButton());
		this.addAction("AdvancedTrajectory_TriggerType_Axis", this.getComponent().getTriggerTypeSelectorBtnAxis());
		this.addAction("AdvancedTrajectory_TriggerType_Continuous", this.getComponent().getTriggerTypeSelectorBtnContinuous());
	}

	/**
	 * Réinitialisation du preset de scan.
	 *
	 * @param topic Evenement déclencheur.
	 * @param data données associées à l'évenement.
	 */
	@EventTopicSubscriber(topic = "AdvancedTrajectory_EncodedScanPreset_Reset")
	public void onAdvancedTrajectoryEncodedScanPresetReset(final String topic, final Object data) {
		// Reset writes the raw preset node, not the converted one, so 0 means zero in the base
		// unit.
		this.getFirstAxisNode().getEncodedAxisNode().getPresetNode().setValue(0d);
	}

	/**
	 * Reset du type de trigger = axis
	 *
	 * @param topic Evenement déclencheur.
	 * @param data données associées à l'évenement.
	 */
	@EventTopicSubscriber(topic = "AdvancedTrajectory_TriggerType_Axis")
	public void onAdvancedTrajectoryTriggerTypeAxis(final String topic, final Object data) {

		// Auto is switched off only when the trigger type actually changes to Axis; clicking the
		// already selected type keeps it.
		if (!this.getTrajectoryNode().getTriggerNode().getTypeNode().getValue().equals(MotionTriggerNode.TriggerType.Axis)) {
			this.getTrajectoryNode().getAutoNode().setValue(false);
		}
	}

	/**
	 * Reset du type de trigger = continuous
	 *
	 * @param topic Evenement déclencheur.
	 * @param data données associées à l'évenement.
	 */
	@EventTopicSubscriber(topic = "AdvancedTrajectory_TriggerType_Continuous")
	public void onAdvancedTrajectoryTriggerTypeContinuous(final String topic, final Object data) {

		// Same rule as for Axis: auto is cleared only on a real change to Continuous.
		if (!this.getTrajectoryNode().getTriggerNode().getTypeNode().getValue().equals(MotionTriggerNode.TriggerType.Continuous)) {
			this.getTrajectoryNode().getAutoNode().setValue(false);
		}
	}

	@Override
	public IAdvancedTrajectoryContext createContext() {
		// Shares the popup presenter's context, so edits made here are validated or undone
		// together with the popup.
		return this.getPresenter(this.getFrameImpact().getUiImpact().getUiAdvancedTrajectoryPopup(),
				UiAdvancedTrajectoryPopupPr.class).getContext();
	}

}
