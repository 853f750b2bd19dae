package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.AdvancedTrajectoryContext;
import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryPopup;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de l'interface utilisateur Avancé d'une trajectoire.
 *
 */
public class UiAdvancedTrajectoryPopupPr extends UiAdvancedTrajectoryPopupBasePr<UiAdvancedTrajectoryPopup> {


	/**
	 * Contrôleur de la fenetre popup de parametrage des trajectoires.
	 *
	 * @param uiAdvancedTrajectoryPopup Fenetre popup de parametrage des trajectoires.
	 */
	public UiAdvancedTrajectoryPopupPr(final UiAdvancedTrajectoryPopup uiAdvancedTrajectoryPopup) {
		super(uiAdvancedTrajectoryPopup);
	}

	@Override
	public void install() {

		super.install();

		this.addAction("AdvancedTrajectory_Validate", this.getComponent().getBtnValider());
		this.addAction("AdvancedTrajectory_Cancel", this.getComponent().getBtnAnnuler());
	}

	/**
	 * Validation des paramètres avancés de trajectoire.
	 *
	 * @param topic Evenement déclencheur.
	 * @param data données associées à l'évenement.
	 */
	@EventTopicSubscriber(topic = "AdvancedTrajectory_Validate")
	public void onAdvancedTrajectoryValidate(final String topic, final Object data) {
		// Commits the edits made in this popup's context before closing.
		this.getContext().validate();
		this.getFrameImpact().removePanel(this.getComponent());
	}

	/**
	 * Annulation des paramètres avancés de trajectoire.
	 *
	 * @param topic Evenement déclencheur.
	 * @param data données associées à l'évenement.
	 */
	@EventTopicSubscriber(topic = "AdvancedTrajectory_Cancel")
	public void onAdvancedTrajectoryCancel(final String topic, final Object data) {
		// Cancel rolls the context back before closing, so nothing edited in the popup survives.
		this.getContext().undo();
		this.getFrameImpact().removePanel(this.getComponent());
	}

	@Override
	public IAdvancedTrajectoryContext createContext() {

		// Built on the trajectory presenter's motion and encoder nodes, so validate and undo act
		// on that shared model.
		final MotionContext motionContext = this.getPresenter(UiTrajectoryPr.class).getContext();
		return new AdvancedTrajectoryContext(motionContext.getMotionNode(), motionContext.getCodeurNode());
	}

}
