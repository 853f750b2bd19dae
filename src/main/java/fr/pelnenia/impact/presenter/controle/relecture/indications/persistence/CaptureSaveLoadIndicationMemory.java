/*
 * Keeps a snapshot of the manager's indications and group associations in an in-memory Indications
 * object instead of a file, reusing the static conversion helpers of CaptureSaveLoadIndicationV2.
 * save() fills the buffer from the manager, and load(ICaptureAdjustement) rebuilds indications
 * from it and then empties it. A load therefore only restores something after a save with at least
 * one indication.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureGeneratorRestaurationId;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationDuplicate;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureRoiFactory;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Indications;

public class CaptureSaveLoadIndicationMemory implements ICaptureSaveLoadMemory {

	/**
	 * Shared buffer written by save() and consumed by load(). It is reset at the start of save()
	 * and at the end of load().
	 */
	private final Indications indications = new Indications();
	private final ICaptureIndicationManager manager;

	public CaptureSaveLoadIndicationMemory(ICaptureIndicationManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void load(ICaptureAdjustement captureAdjustement) {
		final CaptureGeneratorRestaurationId generatorID = new CaptureGeneratorRestaurationId();
		final CaptureIndicationFactory factory = new CaptureIndicationFactory(this.manager,
				new CaptureOperatorsFactory(), generatorID);
		final CaptureRoiFactory roiFactory = new CaptureRoiFactory(this.manager);

		for (Indication indicationLu : this.indications.getIndication()) {
			// Each stored entry is unselected and passed to the adjustment before the indication
			// is built, so the built indication reflects the adjusted data.
			indicationLu.setSelected(false);
			captureAdjustement.adjust(indicationLu);
			final ICaptureIndication indiction = factory.buildIndication(indicationLu, roiFactory);
			CaptureSegmentationOperatorUtil.restoreOpSegmentationResult(indiction,
					indicationLu.getOperatorSegmentationResult());
			// The segmentation result is restored, but the peak result is not. Instead, all
			// operators are run on the rebuilt indication.
			CaptureOperatorUtil.launchAllOperators(indiction);
		}

		// Association
		CaptureSaveLoadIndicationV2.restoreIndicationAssociation(this.manager, this.indications.getAssociation(),
				this.manager.getIndicationGroup());

		// Emptying the buffer means a second load without an intervening save restores nothing.
		this.indications.getIndication().clear();
		this.indications.setAssociation(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void save() {
		// The buffer is cleared before the empty check, so saving an empty manager leaves a null
		// association and a later load builds nothing.
		this.indications.getIndication().clear();
		this.indications.setAssociation(null);
		if (this.manager.getCountIndications() == 0) {
			return;
		}

		for (ICaptureIndication indication : this.manager.getIndications()) {
			// Duplicates are not stored, because restoreIndicationAssociation recreates them from
			// the group data.
			if (indication instanceof CaptureIndicationDuplicate) {
				continue;
			}

			this.indications.getIndication()
					.add(CaptureSaveLoadIndicationV2.buildSavingIndication(indication, this.manager));
		}

		// Ajout de l'historique d'association
		this.indications.setAssociation(
				CaptureSaveLoadIndicationV2.buildIndicationAssociation(this.manager, this.manager.getIndicationGroup()));

	}
}
