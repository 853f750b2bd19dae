/*
 * Builds full hardware settings for conventional calibration, with one SalvoOneConvGenerator per
 * acquisition, all sharing one generic generator and its timer trigger. The first
 * transducerConvCountMax acquisitions are used in order, so the array must hold at least that
 * many; extra entries are ignored. Each salvo copies transducers, gains, filters, signal type,
 * test mode, two gates and PRF from its acquisition before being added.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerTools;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.generator.SalvoOneConvGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SettingsDataGenericGenerator;
import fr.m2m.hal.settings.data.implementations.generator.TriggerDisplayOnTimerGenerator;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

public class SettingsDataProducerConvAllChannels implements ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> {

	/**
	 * Number of salvos generated, and the minimum length of the array passed to create.
	 */
	private final int transducerConvCountMax;

	public SettingsDataProducerConvAllChannels(int transducerConvCountMax) {
		super();
		this.transducerConvCountMax = transducerConvCountMax;
	}

	@Override
	public IFullSettingsData create(IImmutableModelImpact[] acquisitions) {

		// Generic
		SettingsDataGenericGenerator generator = new SettingsDataGenericGenerator();

		// Trigger
		final TriggerDisplayOnTimerGenerator trigGen = new TriggerDisplayOnTimerGenerator();
		// The timer frequency is fixed at 30.0 whatever the acquisitions hold.
		trigGen.timerFrequency = 30.0;
		generator.setTriggerGenerator(trigGen);

		for (int conv_index = 0; conv_index < transducerConvCountMax; conv_index++) {

			IImmutableModelImpact acquisition = acquisitions[conv_index];

			// Salvo
			SalvoOneConvGenerator salvoGenerator = new SalvoOneConvGenerator();
			TransducerEmission tE = SettingsGeneratorDataProducerGeneric.createTransducerEmission(acquisition);
			TransducerReception tR = SettingsGeneratorDataProducerGeneric.createTransducerReception(acquisition);
			salvoGenerator.transducerEmission = tE;
			salvoGenerator.transducerReception = tR;

			// Gains
			Gain gain = acquisition.getGain();
			salvoGenerator.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
			salvoGenerator.firstNumericGainOnSum = gain.getGainNumSomme();
			salvoGenerator.secondNumericGainOnSum = gain.getGainNumAjustement();
			salvoGenerator.beamBalancingGains = acquisition.getBeamBalancingGains();

			// Filters
			initializeFirFilter(salvoGenerator, acquisition);
			salvoGenerator.iirFilterEnabled = acquisition.isIIREnabled();
			salvoGenerator.signalType = acquisition.isEnvelopMode() ? ESignalType.ENVELOPE : ESignalType.HF;

			// Mode et autres
			{
				// Only the two conventional test types map to a mode; any other type throws
				// UnsupportedOperationException and no settings are produced.
				switch (acquisition.getCalibrationBart().getTestConv().getEnumTypeTestConv()) {
					case E_X_R_ONE:
						salvoGenerator.mode = SalvoOneConvGenerator.ModeConv.Ex_R;
						break;
					case E_ONE_R_ONE:
						salvoGenerator.mode = SalvoOneConvGenerator.ModeConv.E_R;
						break;
					default:
						throw new UnsupportedOperationException();
				}

				// numerisationGate takes the gate with id 32 and peakGate the gate with id 0, the
				// gate the exporter reads start times and bounds from.
				salvoGenerator.numerisationGate = (IGate) CollectionUtil.find(acquisition.getGates(), new CollectionUtil.IMatcher<IGate>() {

					@Override
					public boolean match(IGate t) {
						return t.getId() == 32;
					}
				});

				salvoGenerator.peakGate = (IGate) CollectionUtil.find(acquisition.getGates(), new CollectionUtil.IMatcher<IGate>() {

					@Override
					public boolean match(IGate t) {
						return t.getId() == 0;
					}
				});

				// PRF is scaled by 1e-06, so 5000 becomes 0.005.
				salvoGenerator.prf = acquisition.getPRF() * 1e-06;
			}

			// Salvos are added in array order, so salvo i matches acquisition i.
			generator.addSalvoGenerator(salvoGenerator);
		}

		return generator.createFullSettingsData();
	}

	private void initializeFirFilter(SalvoOneConvGenerator salvoGenerator, IImmutableModelImpact acquisition) {
		salvoGenerator.fir = SettingsGeneratorDataProducerTools.createFIR(acquisition);
	}

}
