/*
 * Builds full hardware settings for one ExRy calibration salvo, using a custom scan that pairs the
 * acquisition's emission channel set with its reception set. It takes exactly one acquisition and
 * fills a single SalvoPAAllChannelsGenerator with transducers, per-channel delays, gains, filters,
 * gates and PRF. The generic generator then produces the settings. When the emission transducer
 * has no active channels, those settings are wrapped in an expert override.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.application.bart.GekkoGenericFwGenericExpertOverride;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerTools;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.implementations.generator.SettingsDataGenericGenerator;
import fr.m2m.hal.settings.data.implementations.generator.TriggerDisplayOnTimerGenerator;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsDataProducerExRyChannels implements ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> {

	@Override
	public IFullSettingsData create(IImmutableModelImpact[] acquisitions) {

		// Any other length, including an empty array, throws before anything is built.
		if (acquisitions.length != 1) {
			throw new RuntimeException("Must have only one salvo !");
		}

		IImmutableModelImpact acquisition = acquisitions[0];

		// Generic
		SettingsDataGenericGenerator generator = new SettingsDataGenericGenerator();

		// Trigger
		final TriggerDisplayOnTimerGenerator trigGen = new TriggerDisplayOnTimerGenerator();
		trigGen.timerFrequency = 30.0;

		// Salvo
		SalvoPAAllChannelsGenerator salvoGenerator = new SalvoPAAllChannelsGenerator();

		// Transducers
		TransducerEmission tE = SettingsGeneratorDataProducerGeneric.createTransducerEmission(acquisition);
		TransducerReception tR = SettingsGeneratorDataProducerGeneric.createTransducerReception(acquisition);
		salvoGenerator.transducerEmission = tE;
		salvoGenerator.transducerReception = tR;

		// Mode
		List<List<Set<Integer>>> listListDepartsEmission = new ArrayList<List<Set<Integer>>>();
		List<Set<Integer>> listDepartsEmission = new ArrayList<Set<Integer>>();
		listListDepartsEmission.add(listDepartsEmission);
		Set<Integer> emissionSet = acquisition.getEmissionChannels();
		Set<Integer> receptionSet = acquisition.getReceptionChannels();
		listDepartsEmission.add(emissionSet);
		listDepartsEmission.add(receptionSet);

		// Computed from the emission transducer before the settings are built; it selects the
		// expert override at the end.
		boolean rxOnly = salvoGenerator.transducerEmission.getActiveChannels().size() == 0;

		// Delais emission
		float[] retloc = acquisition.getListRetardsEmission(0, 0, 0);
		for (final int canalEmit : (Set<Integer>) (Set) salvoGenerator.transducerEmission.getActiveChannels()) {
			salvoGenerator.emissionDelays.put(canalEmit, (double) retloc[canalEmit]);
		}

		// Delais reception
		retloc = acquisition.getListRetardsReception(0, 0, 0, 0);
		for (final int canalRecp : (Set<Integer>) (Set) salvoGenerator.transducerReception.getActiveChannels()) {
			salvoGenerator.receptionDelays.put(canalRecp, (double) retloc[canalRecp]);
		}

		// Mode
		salvoGenerator.mode = SalvoPAAllChannelsGenerator.ModePA.CUSTOM;
		salvoGenerator.setCustomScan(listListDepartsEmission);

		// Gains
		Gain gain = acquisition.getGain();
		salvoGenerator.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
		salvoGenerator.firstNumericGainOnSum = gain.getGainNumSomme();
		salvoGenerator.secondNumericGainOnSum = gain.getGainNumAjustement();
		salvoGenerator.beamBalancingGains = acquisition.getBeamBalancingGains();

		// Filters
		salvoGenerator.signalType = acquisition.isEnvelopMode() ? ESignalType.ENVELOPE : ESignalType.HF;
		initializeFirFilter(salvoGenerator, acquisition);
		salvoGenerator.iirFilterEnabled = acquisition.isIIREnabled();

		// Gates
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

		// PRF is scaled by 1e-06, so 2000 becomes 0.002.
		salvoGenerator.prf = acquisition.getPRF() * 1e-06;

		// Trigger and salvo are registered only after every salvo field is set, and
		// createFullSettingsData builds the result from them.
		generator.setTriggerGenerator(trigGen);
		generator.addSalvoGenerator(salvoGenerator);
		IFullSettingsDataGeneric fullSettingsData = generator.createFullSettingsData();

		// No active emission channel: expert override
		if (rxOnly) {
			// With no active emission channel the generic settings are wrapped in the expert
			// override instead of returned as is.
			IFullSettingsData fullExpert = new GekkoGenericFwGenericExpertOverride(fullSettingsData, true, false);
			return fullExpert;
		}

		return fullSettingsData;
	}

	private void initializeFirFilter(SalvoPAAllChannelsGenerator salvoGenerator, IImmutableModelImpact acquisition) {
		salvoGenerator.fir = SettingsGeneratorDataProducerTools.createFIR(acquisition);
	}

}
