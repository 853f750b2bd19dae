// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the salvo generators.
package fr.m2m.hal.settings.data.implementations.generator;

import fr.m2m.hal.settings.data.implementations.base.FIROff;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.base.Salvo;
import fr.m2m.hal.settings.data.implementations.base.Timeslot;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.generator.ISalvoGenerator;

/**
 * The values common to the test salvoes: transducers, gains (dB), PRF (MHz), filter, signal type,
 * the digitizing gate and an optional peak gate.
 */
public abstract class ASalvoGenerator implements ISalvoGenerator {

	public ITransducerEmission transducerEmission;
	public ITransducerReception transducerReception;
	public double analogicGainOnElementaryChannel;
	public double firstNumericGainOnSum;
	public double secondNumericGainOnSum;
	public double[] beamBalancingGains;
	public boolean iirFilterEnabled;
	public double prf;
	public IFIR fir = new FIROff();
	public ESignalType signalType = ESignalType.HF;
	public IGate numerisationGate;
	public IGate peakGate;

	/**
	 * A salvo of the given timeslots with the common values; the gates are given for every
	 * timeslot.
	 */
	protected Salvo createSalvo(int timeslotCount) {
		Salvo salvo = new Salvo(timeslotCount);
		salvo.transducerEmission = transducerEmission;
		salvo.transducerReception = transducerReception;
		salvo.analogicGainOnElementaryChannel = analogicGainOnElementaryChannel;
		salvo.firstNumericGainOnSum = firstNumericGainOnSum;
		salvo.secondNumericGainOnSum = secondNumericGainOnSum;
		salvo.beamBalancingGains = beamBalancingGains;
		salvo.iirFilterEnabled = iirFilterEnabled;
		salvo.prf = prf;
		salvo.fir = fir;
		salvo.signalType = signalType;
		for (IGate gate : new IGate[] { numerisationGate, peakGate }) {
			if (gate == null)
				continue;
			salvo.gates.add(fitGate(gate, timeslotCount));
			if (gate.isPeakEnabled())
				salvo.gateIdUsedForCScan.add(gate.getId());
		}
		if (numerisationGate != null) {
			salvo.samplingDelay = numerisationGate.getMinStart();
			salvo.samplingDepth = numerisationGate.getMaxLength();
		}
		for (int i = 0; i < timeslotCount; i++)
			salvo.timeslots[i] = new Timeslot();
		return salvo;
	}

	/** The gate with one position per timeslot (the first position repeated when it has fewer). */
	private static IGate fitGate(IGate gate, int timeslotCount) {
		if (gate.getTimeslotCount() == timeslotCount)
			return gate;
		Gate copy = new Gate(gate);
		Gate fitted = new Gate(timeslotCount);
		fitted.id = copy.id;
		fitted.synchroId = copy.synchroId;
		fitted.isReferentGateForSynchro = copy.isReferentGateForSynchro;
		fitted.isSynchronized = copy.isSynchronized;
		fitted.peakDetectionMode = copy.peakDetectionMode;
		fitted.threshold = copy.threshold;
		fitted.thresholdType = copy.thresholdType;
		fitted.setAllDelays(gate.getTimeslotCount() > 0 ? gate.getStart(0) : 0);
		fitted.setAllDepths(gate.getTimeslotCount() > 0 ? gate.getLength(0) : 0);
		for (int factor : gate.getDecimationFactors()) {
			fitted.decimationFactors.add(factor);
			fitted.setSignalEnabled(factor, gate.isSignalEnabled(factor));
		}
		fitted.setPeakEnabled(gate.isPeakEnabled());
		return fitted;
	}

	/** The emission limited to the given channels (all of them when null). */
	protected TransducerEmission emissionOn(Iterable<Integer> channels) {
		TransducerEmission emission = new TransducerEmission();
		if (transducerEmission != null) {
			emission.isPhasedArray = transducerEmission.isPhasedArray();
			emission.pulseTension = transducerEmission.getPulseTension();
			emission.pulseWidth = transducerEmission.getPulseWidth();
			emission.centralFrequency = transducerEmission.getCentralFrequency();
			for (int channel : channels == null ? transducerEmission.getActiveChannels() : channels) {
				emission.activeChannels.add(channel);
				emission.channelsMapping.put(channel, transducerEmission.getChannelMapping(channel));
			}
		}
		return emission;
	}

	/** The reception limited to the given channels (all of them when null). */
	protected TransducerReception receptionOn(Iterable<Integer> channels) {
		TransducerReception reception = new TransducerReception();
		if (transducerReception != null) {
			reception.isPhasedArray = transducerReception.isPhasedArray();
			reception.samplingFrequency = transducerReception.getSamplingFrequency();
			reception.averageMode = transducerReception.getAverageMode();
			for (int channel : channels == null ? transducerReception.getActiveChannels() : channels) {
				reception.activeChannels.add(channel);
				reception.channelsMapping.put(channel, transducerReception.getChannelMapping(channel));
			}
		}
		return reception;
	}
}
