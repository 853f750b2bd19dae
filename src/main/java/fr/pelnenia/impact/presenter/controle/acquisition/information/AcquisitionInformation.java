/*
 * Computes the acquisition figures the HAL reports for the current impact models and exposes them
 * through IAcquisitionInformation, mostly by delegating to the HAL's result. The public
 * constructor takes the encoder step from the first model's trajectory axis and asks the HAL
 * helper for the firmware category. It then builds full settings from all models through a generic
 * or ATFM producer, adds trigger and FMC partial settings, and queries the HAL. The two static
 * factories reuse an existing instance's settings, category and step, wrap the settings with a
 * timer-frequency or PRF overwriter, and query the HAL again. The source instance is left
 * unchanged.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerATFM;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.ISalvoAcquisitionInformation;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataATFMAgregator;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataGenericAgregator;
import fr.m2m.hal.settings.data.implementations.overwritter.prf.FullSettingsDataATFMPrfOverwritter;
import fr.m2m.hal.settings.data.implementations.overwritter.prf.FullSettingsDataGenericPrfOverwritter;
import fr.m2m.hal.settings.data.implementations.overwritter.timer.FullSettingsDataATFMTimerOverwritter;
import fr.m2m.hal.settings.data.implementations.overwritter.timer.FullSettingsDataGenericTimerOverwritter;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;

public class AcquisitionInformation implements IAcquisitionInformation {

	/**
	 * Result returned by the HAL; every getter below delegates to it, so it must be set before any
	 * getter is called.
	 */
	private IAcquisitionInformation acquisitionInformation;
	public final EnumFirmwareCategory categoryAcq;
	private final IFullSettingsData fullSettingsGeneratorData;
	/**
	 * Divisor applied to the HAL's maximum mechanical speed: 1 for a time axis, otherwise the
	 * resolution of the matching encoder axis.
	 */
	private final int codeurStep;

	/**
	 * Copies the given settings; used by the static factory methods.
	 */
	private AcquisitionInformation(IFullSettingsData fullSettingsGeneratorData, EnumFirmwareCategory categoryAcq,
			int codeurStep) {
		// acquisitionInformation is left null here; the factory that calls this constructor
		// assigns it after querying the HAL.
		this.fullSettingsGeneratorData = fullSettingsGeneratorData;
		this.categoryAcq = categoryAcq;
		this.codeurStep = codeurStep;
	}

	/**
	 * Builds the information from the current acquisition models.
	 */
	public AcquisitionInformation() {
		// Both nulls fall through to the defaults below: models taken from the application for
		// ModelMode.Acquisition_Enregistrement, and that mode for the category lookup.
		this(null, null);
	}

	public AcquisitionInformation(IImmutableModelImpact[] modelsImpacts, ModelMode modelMode) {

		if (modelsImpacts == null) {
			// Building the default models also switches the HAL firmware while they are
			// snapshotted, as done in getImmutableImpactModels.
			modelsImpacts = getImmutableImpactModels(ModelMode.Acquisition_Enregistrement);
		}

		if (modelMode == null) {
			modelMode = ModelMode.Acquisition_Enregistrement;
		}

		/* Calcul du pas codeur */
		IImmutableModelImpact impact = modelsImpacts[0];

		// Only the first model decides the encoder step; an empty array fails on the access just
		// above with an index exception.
		Codeur codeur = impact.getCodeur();

		MotionTrajectory motionTrajectory = impact.getMotionTrajectory();
		TrajectoryTimeAxis timeAxis = null;
		TrajectoryEncodedAxis encodeurAxis = null;

		// The first trajectory axis must be either time-based or encoder-based; any other type
		// aborts construction.
		if (motionTrajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
			timeAxis = (TrajectoryTimeAxis) motionTrajectory.getFirstAxis();
		} else if (motionTrajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
			encodeurAxis = (TrajectoryEncodedAxis) motionTrajectory.getFirstAxis();
		} else {
			throw new RuntimeException();
		}

		if (timeAxis != null) {
			codeurStep = 1;
		} else if (encodeurAxis != null) {
			AxeCodeur coder = ImpactTools.findCoderAxis(codeur, encodeurAxis.getInput());

			// The resolution is truncated to int, so 12.7 becomes 12; when no encoder axis matches
			// the trajectory input the step falls back to 1.
			codeurStep = (coder != null) ? (int) coder.getResolution() : 1;
		} else {
			throw new RuntimeException();
		}

		/* Determination de la catégory du firmware */
		categoryAcq = GekkoUtil.getApplication().getHALHelper().getFirmwareCategory(
				DefaultContext.getGlobalContext().getImpactNode().getValue(), modelMode);

		/* Création du producer de settings */

		ISettingsDataProducer producer;

		// STANDARD, TFM and TFM_HR share the generic producer; ATFM uses its own producer built
		// with the constant-true node, and any other category aborts.
		switch (categoryAcq) {
		case STANDARD:
		case TFM:
		case TFM_HR:
			producer = new SettingsGeneratorDataProducerGeneric();
			break;
		case ATFM:
			producer = new SettingsGeneratorDataProducerATFM(
					NodeFactory.getInstance().getTrueConstNode());
			break;
		default:
			throw new RuntimeException();
		}

		/* Création des settings */

		ImmutableModelImpactWrapper[] params = new ImmutableModelImpactWrapper[modelsImpacts.length];

		// Each model is wrapped so that models without ultrasonic settings still give channel
		// lists and delays to the producer.
		for (int i = 0; i < params.length; ++i) {
			params[i] = new ImmutableModelImpactWrapper(modelsImpacts[i]);
		}

		// The concrete type of the result is assumed by the casts in the next switch: generic
		// settings for the first three categories, ATFM settings for ATFM.
		final IFullSettingsData fullSettingsDataGenerator = producer.create(params);

		/* Ajout des partial settings */

		IPartialSettingsAcquisitionTrigger settingsForTrigger = null;

		// If building the trigger partial settings throws NullPointerException, the trigger
		// settings are left null and the aggregator keeps the producer's own values.
		try {
			settingsForTrigger = UiAcquisitionDepartPr.createPartialSettingsForTriggerMode(params, false);
		} catch (NullPointerException npe) {
		}

		switch (categoryAcq) {
		case STANDARD:
		case TFM:
		case TFM_HR:
			FullSettingsDataGenericAgregator agreg = new FullSettingsDataGenericAgregator(
					(IFullSettingsDataGeneric) fullSettingsDataGenerator);

			if (settingsForTrigger != null) {
				agreg.setPartialSettings(settingsForTrigger);
			}

			// FMC streaming is switched on only for salvo 0 and only when the first model has FMC;
			// the ATFM branch never adds it.
			if (modelsImpacts[0].hasFMC()) {

				PartialSettingsDataStreamEnabled partialSettings = new PartialSettingsDataStreamEnabled();
				partialSettings.salvoIdx = 0;
				partialSettings.isFMCEnabled = true;

				agreg.setPartialSettings(partialSettings);
			}

			// The aggregator, not the raw producer output, is what the HAL receives and what the
			// factories later wrap.
			fullSettingsGeneratorData = agreg;
			break;
		case ATFM:
			FullSettingsDataATFMAgregator agreg2 = new FullSettingsDataATFMAgregator(
					(IFullSettingsDataATFM) fullSettingsDataGenerator);

			if (settingsForTrigger != null) {
				agreg2.setPartialSettings(settingsForTrigger);
			}

			fullSettingsGeneratorData = agreg2;
			break;
		default:
			throw new RuntimeException();
		}

		/* Récupération des informations d'acquisition auprès du HAL */
		acquisitionInformation = GekkoUtil.getApplication().getHAL().getAcquisitionInformation(categoryAcq,
				fullSettingsGeneratorData);

		log();
	}

	/**
	 * Example: calling this with a rate of 5000 on an instance built above gives a new instance
	 * whose settings are the original aggregator seen through a timer overwriter with 5000. Its
	 * mechanical speed is still divided by the copied codeurStep.
	 */
	public static AcquisitionInformation createAcquisitionInformationWithTimerFrequency(
			AcquisitionInformation copy, double timerFrequencyRate) {

		AcquisitionInformation acquisitionInformation = new AcquisitionInformation(copy.fullSettingsGeneratorData,
				copy.categoryAcq, copy.codeurStep);

		IFullSettingsData fullSettingsDataGenerator;

		switch (acquisitionInformation.categoryAcq) {
		case STANDARD:
		case TFM:
		case TFM_HR:
			fullSettingsDataGenerator = new FullSettingsDataGenericTimerOverwritter(
					(IFullSettingsDataGeneric) acquisitionInformation.fullSettingsGeneratorData,
					timerFrequencyRate);
			break;
		case ATFM:
			fullSettingsDataGenerator = new FullSettingsDataATFMTimerOverwritter(
					(IFullSettingsDataATFM) acquisitionInformation.fullSettingsGeneratorData,
					timerFrequencyRate);
			break;
		default:
			throw new RuntimeException();
		}
		/* Récupération des informations d'acquisition auprès du HAL */
		acquisitionInformation.acquisitionInformation = GekkoUtil.getApplication().getHAL()
				.getAcquisitionInformation(acquisitionInformation.categoryAcq, fullSettingsDataGenerator);
		acquisitionInformation.log();

		return acquisitionInformation;
	}

	/**
	 * Uses the same scheme as the timer factory, but every per-salvo PRF value is replaced.
	 */
	public static AcquisitionInformation createAcquisitionInformationWithPrf(AcquisitionInformation copy,
			double[] prf) {

		AcquisitionInformation acquisitionInformation = new AcquisitionInformation(copy.fullSettingsGeneratorData,
				copy.categoryAcq, copy.codeurStep);

		double[] prfUs = new double[prf.length];

		for (int i = 0; i < prfUs.length; ++i) {
			// Each value is divided by one million before being passed on; for example 2000
			// becomes 0.002.
			prfUs[i] = prf[i] / 1e6;
		}

		IFullSettingsData fullSettingsDataGenerator;

		switch (acquisitionInformation.categoryAcq) {
		case STANDARD:
		case TFM:
		case TFM_HR:
			fullSettingsDataGenerator = new FullSettingsDataGenericPrfOverwritter(
					(IFullSettingsDataGeneric) acquisitionInformation.fullSettingsGeneratorData,
					prfUs);
			break;
		case ATFM:
			fullSettingsDataGenerator = new FullSettingsDataATFMPrfOverwritter(
					(IFullSettingsDataATFM) acquisitionInformation.fullSettingsGeneratorData,
					prfUs);
			break;
		default:
			throw new RuntimeException();
		}

		/* Récupération des informations d'acquisition auprès du HAL */
		acquisitionInformation.acquisitionInformation = GekkoUtil.getApplication().getHAL()
				.getAcquisitionInformation(acquisitionInformation.categoryAcq, fullSettingsDataGenerator);
		acquisitionInformation.log();

		return acquisitionInformation;
	}

	private void log() {
	}

	/**
	 * Snapshots one immutable model per salvo while the HAL has the firmware selected for the
	 * given mode's category. The previously selected firmware is restored only if it differed.
	 */
	private IImmutableModelImpact[] getImmutableImpactModels(ModelMode modelMode) {

		int nbRafales = getNbRafales();
		IImmutableModelImpact[] modelsImpacts = new IImmutableModelImpact[nbRafales];

		/* Calcul du type de catégory de firmware */
		EnumFirmwareCategory category = GekkoUtil.getApplication().getHALHelper().getFirmwareCategory(
				DefaultContext.getGlobalContext().getImpactNode().getValue(), modelMode);

		/* Sélection du firmware */
		IHAL hal = GekkoUtil.getApplication().getHAL();

		// Stays null when no firmware was selected or the right one already was; in those cases
		// the required category is left selected afterwards.
		EnumFirmwareCategory oldCategory = null;

		// A different firmware must be unselected before another can be selected.
		if (hal.isFirmwareSelected() && hal.getFirmwareCategory() != category) {
			oldCategory = hal.getFirmwareCategory();

			hal.unselectFirmware();
		}

		if (!hal.isFirmwareSelected()) {
			hal.selectFirmware(category);
		}

		// The models are created before the old firmware is restored, so they reflect the category
		// just selected.
		for (int i = 0; i < nbRafales; ++i) {
			modelsImpacts[i] = getModelImpact(modelMode, i).createImmutableModelImpact();
		}

		/* Sélection de l'ancien firmware si nécessaire */
		if (oldCategory != null) {
			hal.unselectFirmware();
			hal.selectFirmware(oldCategory);
		}

		return modelsImpacts;
	}

	private final IModelImpact getModelImpact(ModelMode mode, int idxRafale) {
		return GekkoUtil.getApplication().getModelImpact(mode, idxRafale);
	}

	/**
	 * The salvo count comes from the calibration's list of salvo nodes, so the array above has one
	 * entry per listed salvo.
	 */
	private int getNbRafales() {
		return APresenter.getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size();
	}

	@Override
	public int getFrameSize() {
		return acquisitionInformation.getFrameSize();
	}

	@Override
	public int getSalvoCount() {
		return acquisitionInformation.getSalvoCount();
	}

	@Override
	public ISalvoAcquisitionInformation getSalvoAcquisitonInformation(int index) {
		return acquisitionInformation.getSalvoAcquisitonInformation(index);
	}

	@Override
	public int getShotCount() {
		return acquisitionInformation.getShotCount();
	}

	@Override
	public double getPRFShotUTMax() {
		return acquisitionInformation.getPRFShotUTMax();
	}

	@Override
	public double getProcessTriggerDuration() {
		return acquisitionInformation.getProcessTriggerDuration();
	}

	@Override
	public double getProcessTriggerDurationFromPRF() {
		return acquisitionInformation.getProcessTriggerDurationFromPRF();
	}

	@Override
	public double getPRFOptimum() {
		return acquisitionInformation.getPRFOptimum();
	}

	@Override
	public double getPRFMin() {
		return acquisitionInformation.getPRFMin();
	}

	/**
	 * Returns the maximum mechanical speed divided by the codeur step.
	 */
	@Override
	public double getMechanicalSpeedMax() {
		// Example: a HAL maximum of 500 with an encoder step of 10 gives 50; with a time axis the
		// step is 1 and 500 is returned unchanged.
		return acquisitionInformation.getMechanicalSpeedMax() / codeurStep;
	}
}
