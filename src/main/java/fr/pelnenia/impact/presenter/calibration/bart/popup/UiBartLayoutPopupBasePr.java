package fr.pelnenia.impact.presenter.calibration.bart.popup;

import fr.pelnenia.impact.context.BartLayoutContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutPopupBase;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;

import javax.swing.JComponent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de base pour l'édition du layout de BART.
 *
 */
public abstract class UiBartLayoutPopupBasePr<C extends UiBartLayoutPopupBase> extends AManageContextPresenter<C, BartLayoutContext> 
{

	/**
	 * @param component component à présenter
	 */
	public UiBartLayoutPopupBasePr(C component) {
		super(component);
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@Override
	public void install() {
		super.install();

		// These topic names must match the EventTopicSubscriber topics below, or button clicks
		// will not reach the handlers.
		this.addAction("Settings_Bart_LayoutEdition_Cancel", this.getComponent().getBtnAnnuler());
		this.addAction("Settings_Bart_LayoutEdition_Valid", this.getComponent().getBtnValider());
	}

	/**
	 * Traitement du clic sur le bouton 'annuler'. Annule les modifications du contexte et ferme le panneau.
	 * 
	 * @param topic topic
	 * @param event event
	 */
	@EventTopicSubscriber(topic = "Settings_Bart_LayoutEdition_Cancel")
	public void onCalibrationBartLayoutEditionCancel(String topic, final UiBartLayoutPopupBasePr<C> event) {
		// The context edits are undone before the panel is removed, so the layout goes back to its
		// state from before the popup opened.
		this.getContext().undo();
		this.getFrameImpact().removePanel((JComponent) this.getComponent());
	}

	/**
	 * Traitement du clic sur le bouton 'valider'. Valide les modifications du contexte et ferme le panneau.
	 * 
	 * @param topic topic
	 * @param event event
	 */
	@EventTopicSubscriber(topic = "Settings_Bart_LayoutEdition_Valid")
	public void onCalibrationBartLayoutEditionValid(String topic, final UiBartLayoutPopupBasePr<C> event) {
		// The context edits are committed before the panel is closed.
		this.getContext().validate();
		this.getFrameImpact().removePanel((JComponent) this.getComponent());
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public BartLayoutContext createContext() {
		// The context wraps the global BART calibration node, so validating it acts on the shared
		// calibration model.
		return new BartLayoutContext(DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode());
	}
}
