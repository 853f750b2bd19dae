/*
 * Presenter for the calibration view that turns settings-edit topics into wizard openings and
 * keeps each rafale's calibration objects consistent with its probe. Each topic handler calls
 * save() on the current rafale's nodes that belong to that step, then asks the calibration view to
 * show one wizard type. Whether a step is mono or multi always comes from the decoupage node of
 * the reception transducer's probe. validateModel walks every rafale in the calibration list and
 * swaps in a fresh amplitude or firing calibration object whenever the stored one does not match
 * the probe's configuration.
 */
package fr.pelnenia.impact.presenter.calibration;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCalibrationPr extends APresenter<UiCalibration> {

	public UiCalibrationPr(IGlobalContext context, UiCalibration component) {
		super(context, component);
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	/**
	 * Always returns the reception transducer, so the mono/multi and TOFD checks in validateModel
	 * look at the receiving probe and never at the emitting one.
	 */
	private TransducerNode getTransducerNode(RafaleNode rafaleNode) {
		return rafaleNode.getTransducerReceptionNode();
	}

	@Override
	public void install() {
		super.install();
	}

	@EventTopicSubscriber(topic = "Settings_SweepCalibrationEdit")
	public void onModifierCalibrationBalayage(String topic, Object data) {
		// Saves the sweep calibration, the emission positioning and the signal form before opening
		// the sweep wizard; the ATFM handler below saves the same three nodes and differs only in
		// the wizard type it shows.
		getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().save();
		getContext().getCurrentRafaleNode().getTransducerEmissionNode().getTransducerPositionningNode().save();
		getContext().getCurrentRafaleNode().getEnumSignalFormNode().save();
		getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationBalayage, true);
	}

	/**
	 * Open view for modify ATFM mode
	 * 
	 * @param topic
	 * @param data
	 */
	@EventTopicSubscriber(topic = "Settings_ATFMSettingsEdit")
	public void onModifierCalibrationBalayageATFM(String topic, Object data) {
		getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().save();
		getContext().getCurrentRafaleNode().getTransducerEmissionNode().getTransducerPositionningNode().save();
		getContext().getCurrentRafaleNode().getEnumSignalFormNode().save();
		getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationBalayageATFM,
				true);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibrationEdit")
	public void onModifierCalibrationAmplitude(String topic, Object data) {
		// The amplitude node and its multi and AVG children are each saved on their own, along
		// with the signal form and sweep calibration, before a wizard is picked.
		getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().save();
		getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().save();
		getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getAVGNode().save();
		getContext().getCurrentRafaleNode().getEnumSignalFormNode().save();
		getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().save();
		// A mono-element reception probe goes straight to the mono amplitude wizard; any other
		// probe opens CalibAmpHome.
		if (this.getTransducerNode(getContext().getCurrentRafaleNode()).getSondeNode().getDecoupageNode()
				.isMonoElem()) {
			getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationAmplitudeMono,
					true);
		} else
			getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibAmpHome, true);

	}

	@EventTopicSubscriber(topic = "Settings_TOFDSettingsEdit")
	public void onModifierCalibrationTofdConv(String topic, Object data) {
		// on demande une sauvegarde de TOFD
		getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().save();
		// Besides the TOFD calibration of the current rafale, the piece node under the prep-verif
		// node is saved, because the TOFD step is shown together with it.
		getContext().getImpactNode().getPrepVerifNode().getPieceNode().save();
		getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationTofdConv, true);

	}

	@EventTopicSubscriber(topic = "Settings_BartEdit")
	public void onResumeCalibrationModifierCalibrationBart(String topic, Object data) {
		// Unlike the other handlers, the Bart calibration hangs off the impact's calibration node
		// and not off the current rafale.
		getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode().save();
		getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibrationBart, true);
	}

	@EventTopicSubscriber(topic = "Settings_GatesEdit")
	public void onResumeCalibrationModifierPortes(String topic, Object data) {
		getContext().getCurrentRafaleNode().getEnumSignalFormNode().save();
		getContext().getCurrentRafaleNode().getPortesNode().save();
		// Because isMultiElem is simply the negation of isMonoElem, this test reduces to
		// isMonoElem() || hasOneShot(): a multi-element probe with a single shot also gets the
		// mono gates view.
		if (this.isMonoElem() || (this.isMultiElem() && this.hasOneShot())) {// MONO ELEM OU MONO MEASUREMENT
			this.getComponent().showProcess(UiCalibration.CalibrationWizardType.PortesMono, true);
		} else
			this.getComponent().showProcess(UiCalibration.CalibrationWizardType.Portes, true);

	}

	private boolean isMultiElem() {
		return !this.isMonoElem();
	}

	/**
	 * Delegates to ImpactTools with the current rafale's model value; it is only consulted here
	 * for multi-element probes.
	 */
	private boolean hasOneShot() {
		return ImpactTools.hasOneShot(this.getCurrentRafaleNode().getValue());
	}

	@Override
	public void validateModel() {

		// The update runs in two passes over the same rafale list: the first aligns the amplitude
		// calibration type, the second aligns the firing calibration type.
		ListPropertyNode lRafales = getContext().getImpactNode().getCalibrationNode().getRafalesNode()
				.getListRafaleNode();
		for (int i = 0; i < lRafales.size(); i++) {
			RafaleNode rafaleNode = (RafaleNode) lRafales.getNodeAt(Rafale.class, i);
			TransducerNode transducerNode = this.getTransducerNode(rafaleNode);
			// Only a calibration of the wrong class is replaced; a null value fails both
			// instanceof tests and is left untouched, as is one that already matches.
			if (transducerNode.getSondeNode().getDecoupageNode().isMonoElem()) {
				CalibrationAmplitudeNode calibrationAmplitudeNode = rafaleNode.getCalibrationAmplitudeNode();
				Object calibrationAmplitude = calibrationAmplitudeNode.getValue();
				if (calibrationAmplitude instanceof CalibrationAmplitudeMulti) {
					calibrationAmplitudeNode.setValue(getFacade().getFactoryModel().createCalibrationAmplitudeMono());
				}
			} else {
				CalibrationAmplitudeNode calibrationAmplitudeNode = rafaleNode.getCalibrationAmplitudeNode();
				Object calibrationAmplitude = calibrationAmplitudeNode.getValue();
				if (calibrationAmplitude instanceof CalibrationAmplitudeMono) {
					calibrationAmplitudeNode.setValue(getFacade().getFactoryModel().createCalibrationAmplitudeMulti());
				}
			}
		}
		for (int i = 0; i < lRafales.size(); i++) {
			RafaleNode rafaleNode = (RafaleNode) lRafales.getNodeAt(Rafale.class, i);
			TransducerNode transducerNode = this.getTransducerNode(rafaleNode);
			// TOFD mode is tested before mono/multi, so a TOFD probe gets a TofdConv calibration
			// even when its decoupage is mono-element.
			if (transducerNode.getSondeNode().getConfigurationSondeNode().isTofdMode()) {
				// A null firing calibration is replaced here too, unlike the amplitude pass, so
				// after this loop every rafale has a firing calibration whose class matches its
				// probe mode.
				if (rafaleNode.getCalibrationTirsNode()
						.getValue() == null
						|| !(rafaleNode.getCalibrationTirsNode().getValue() instanceof CalibrationTofdConv))
					rafaleNode.getCalibrationTirsNode()
							.setValue(getFacade().getFactoryModel().createCalibrationTofdConv());
			} else if (transducerNode.getSondeNode().getDecoupageNode().isMonoElem()) {
				if (rafaleNode.getCalibrationTirsNode()
						.getValue() == null
						|| !(rafaleNode.getCalibrationTirsNode().getValue() instanceof CalibrationPE))
					rafaleNode.getCalibrationTirsNode().setValue(getFacade().getFactoryModel().createCalibrationPE());
			} else {
				if (rafaleNode.getCalibrationTirsNode()
						.getValue() == null
						|| !(rafaleNode.getCalibrationTirsNode().getValue() instanceof CalibrationBalayage)) {
					// A new sweep calibration starts from a sectorial sweep built from the
					// rafale's reception transducer model.
					CalibrationBalayage calibrationBalayage = getFacade().getFactoryModel()
							.createCalibrationBalayage();
					calibrationBalayage.setBalayage(ObjectFactoryEx.createBalayageSectoriel(
							rafaleNode.getTransducerReceptionNode().getValue()));
					rafaleNode.getCalibrationTirsNode().setValue(calibrationBalayage);
				}
			}
		}
	}

	@Override
	public void preInitModel() {

	}

	/**
	 * Reads the current rafale's reception probe, the same source getTransducerNode gives
	 * validateModel.
	 */
	private boolean isMonoElem() {
		return getContext().getCurrentRafaleNode().getTransducerReceptionNode().getSondeNode().getDecoupageNode()
				.isMonoElem();
	}

}
