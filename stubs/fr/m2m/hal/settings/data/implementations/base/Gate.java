// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a gate of the settings.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import fr.m2m.hal.settings.data.interfaces.base.EPeakDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * A gate of a salvo: start (delay) and length (depth) per timeslot, in microseconds, the
 * decimation factors whose signal is recorded, the peak detection and the threshold.
 */
public class Gate implements IGate {

	public int id;
	public Integer synchroId;
	public boolean isReferentGateForSynchro;
	public boolean isSynchronized;
	public EPeakDetectionMode peakDetectionMode;
	public double threshold;
	public EThresholdType thresholdType;
	public final Set<Integer> decimationFactors = new TreeSet<>();
	public final double[] delayTable;
	public final double[] depthTable;

	private final Set<Integer> signalEnabled = new HashSet<>();
	private boolean peakEnabled;

	public Gate(int timeslotCount) {
		this.delayTable = new double[timeslotCount];
		this.depthTable = new double[timeslotCount];
	}

	/**
	 * A copy of the given gate.
	 */
	public Gate(IGate gate) {
		this(gate.getTimeslotCount());
		this.id = gate.getId();
		this.isSynchronized = gate.isSynchronized();
		this.thresholdType = gate.getThresholdType();
		for (int i = 0; i < delayTable.length; i++) {
			delayTable[i] = gate.getStart(i);
			depthTable[i] = gate.getLength(i);
		}
		for (int factor : gate.getDecimationFactors()) {
			decimationFactors.add(factor);
			if (gate.isSignalEnabled(factor))
				signalEnabled.add(factor);
		}
		this.peakEnabled = gate.isPeakEnabled();
		if (gate instanceof Gate) {
			Gate other = (Gate) gate;
			this.synchroId = other.synchroId;
			this.isReferentGateForSynchro = other.isReferentGateForSynchro;
			this.peakDetectionMode = other.peakDetectionMode;
			this.threshold = other.threshold;
		}
	}

	@Override
	public IGate cloneSettings() {
		return new Gate(this);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getTimeslotCount() {
		return delayTable.length;
	}

	@Override
	public double getStart(int timeslotIndex) {
		return delayTable[timeslotIndex];
	}

	@Override
	public double getLength(int timeslotIndex) {
		return depthTable[timeslotIndex];
	}

	@Override
	public double getEnd(int timeslotIndex) {
		return delayTable[timeslotIndex] + depthTable[timeslotIndex];
	}

	/** Sets the same start on every timeslot. */
	public void setAllDelays(double delay) {
		Arrays.fill(delayTable, delay);
	}

	/** Sets the same length on every timeslot. */
	public void setAllDepths(double depth) {
		Arrays.fill(depthTable, depth);
	}

	@Override
	public double getMinStart() {
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < delayTable.length; i++)
			min = Math.min(min, getStart(i));
		return delayTable.length == 0 ? 0 : min;
	}

	public double getMaxStart() {
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < delayTable.length; i++)
			max = Math.max(max, getStart(i));
		return delayTable.length == 0 ? 0 : max;
	}

	public double getMinEnd() {
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < delayTable.length; i++)
			min = Math.min(min, getEnd(i));
		return delayTable.length == 0 ? 0 : min;
	}

	@Override
	public double getMaxEnd() {
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < delayTable.length; i++)
			max = Math.max(max, getEnd(i));
		return delayTable.length == 0 ? 0 : max;
	}

	@Override
	public double getMaxLength() {
		double max = 0;
		for (int i = 0; i < depthTable.length; i++)
			max = Math.max(max, depthTable[i]);
		return max;
	}

	@Override
	public boolean isSynchronized() {
		return isSynchronized;
	}

	@Override
	public boolean isPeakEnabled() {
		return peakEnabled;
	}

	public void setPeakEnabled(boolean peakEnabled) {
		this.peakEnabled = peakEnabled;
	}

	@Override
	public boolean isSignalEnabled(int decimationFactor) {
		return signalEnabled.contains(decimationFactor);
	}

	/** Records (or not) the signal decimated by the given factor. */
	public void setSignalEnabled(int decimationFactor, boolean enabled) {
		if (enabled) {
			signalEnabled.add(decimationFactor);
			decimationFactors.add(decimationFactor);
		} else {
			signalEnabled.remove(decimationFactor);
		}
	}

	@Override
	public Set<Integer> getDecimationFactors() {
		return decimationFactors;
	}

	@Override
	public int getMinDecimationFactor() {
		return decimationFactors.isEmpty() ? 1 : ((TreeSet<Integer>) decimationFactors).first();
	}

	@Override
	public int getMaxDecimationFactor() {
		return decimationFactors.isEmpty() ? 1 : ((TreeSet<Integer>) decimationFactors).last();
	}

	@Override
	public EThresholdType getThresholdType() {
		return thresholdType;
	}
}
