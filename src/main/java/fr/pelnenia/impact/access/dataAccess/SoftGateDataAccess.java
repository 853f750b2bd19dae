package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.dataAccess.base.ADataAccessWrapper;
import fr.pelnenia.impact.access.dataAccess.base.FloatingGateStruct;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ISoftGateDataAccess;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.FloatingGate;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.Threshold;

import java.io.IOException;
import java.util.Objects;

/**
 * Gate computed in review from recorded signals: while no soft gate is set, the peaks are those
 * recorded; once one is set, the peak of each shot is detected again on a signal, between the
 * times of the soft gate for that shot. The signal of the gate itself is used; a subclass may take
 * it elsewhere or move the window.
 */
public class SoftGateDataAccess extends ADataAccessWrapper implements ISoftGateDataAccess {

	/** Peak of a shot whose window cannot be placed: its time and value are not numbers. */
	private static final ISampleData NO_PEAK = new ISampleData() {

		@Override
		public float getTime() {
			return Float.NaN;
		}

		@Override
		public float getValue() {
			return Float.NaN;
		}
	};

	/**
	 * A null range means no soft gate. resetSoftGate clears only the range, so the other settings
	 * stay and are compared on the next setSoftGate.
	 */
	private Range range;
	private EnumModeDetection modeDetection;
	private Threshold threshold;
	private double gain;
	private FloatingGateStruct floatingGate;
	private FloatList starts;
	private FloatList ends;

	public SoftGateDataAccess(IDataAccess source) {
		super(source);
	}

	/** @return true when a soft gate is set */
	public boolean isSoftGateSet() {
		return range != null;
	}

	@Override
	public boolean setSoftGate(Range range, EnumModeDetection modeDetection, Threshold threshold, double gain,
			FloatingGateStruct floatingGate, FloatList starts, FloatList ends) {
		// Changed when no gate was set or any setting differs. Gain and times are compared with
		// Double.compare and Float.compare, so NaN equals NaN and the lists are compared value by
		// value.
		boolean changed = !isSoftGateSet() || !Objects.equals(range, this.range) || modeDetection != this.modeDetection
				|| !Objects.equals(threshold, this.threshold) || Double.compare(gain, this.gain) != 0
				|| !sameFloatingGate(floatingGate, this.floatingGate) || !sameTimes(starts, this.starts) || !sameTimes(ends, this.ends);
		this.range = range;
		this.modeDetection = modeDetection;
		this.threshold = threshold;
		this.gain = gain;
		this.floatingGate = floatingGate;
		this.starts = starts;
		this.ends = ends;
		return changed;
	}

	@Override
	public boolean resetSoftGate() {
		boolean wasSet = isSoftGateSet();
		range = null;
		return wasSet;
	}

	private static boolean sameFloatingGate(FloatingGateStruct a, FloatingGateStruct b) {
		if (a == null || b == null) {
			return a == b;
		}
		return Objects.equals(a.getFloatingGate(), b.getFloatingGate()) && Double.compare(a.getMargin(), b.getMargin()) == 0;
	}

	private static boolean sameTimes(FloatList a, FloatList b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (Float.compare(a.get(i), b.get(i)) != 0) {
				return false;
			}
		}
		return true;
	}

	/** @return the signal the peak of the shot is detected on */
	protected ISignalData getDetectionSignal(int frameId, int shotIndex) throws IOException {
		return source.getSignalData(frameId, shotIndex);
	}

	/** @return the offset added to the window of the shot; none by default */
	protected float getWindowOffset(int frameId, int shotIndex) throws IOException {
		return 0f;
	}

	/** @return the start of the window of the shot: its own time when a list is given, the range otherwise */
	protected float getWindowStart(int shotIndex) {
		// A shot past the end of the list takes the last time: with 3 starts, shot 5 uses the
		// third. A null or empty list falls back to the range.
		return starts != null && starts.size() > 0 ? starts.get(Math.min(shotIndex, starts.size() - 1)) : (float) range.getStart();
	}

	protected float getWindowEnd(int shotIndex) {
		return ends != null && ends.size() > 0 ? ends.get(Math.min(shotIndex, ends.size() - 1)) : (float) range.getEnd();
	}

	@Override
	public boolean isPeakDataStored() {
		return isSoftGateSet() || source.isPeakDataStored();
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		if (!isSoftGateSet()) {
			return source.getPeakData(frameId, shotIndex);
		}
		ISignalData signal = getDetectionSignal(frameId, shotIndex);
		float offset = getWindowOffset(frameId, shotIndex);
		// A NaN offset means the window has no origin for this shot.
		if (Float.isNaN(offset)) {
			return NO_PEAK;
		}
		float start = getWindowStart(shotIndex) + offset;
		float end = getWindowEnd(shotIndex) + offset;
		float level = (float) threshold.getLevel();
		if (floatingGate != null && floatingGate.isActive()) {
			level = floatingLevel(signal, start, end, level);
		}
		return PeakUtils.computePeakData(signal, modeDetection, start, end, level, threshold.getType(), (float) gain, getRefValue());
	}

	/**
	 * Floating gate: the threshold follows the largest amplitude of the window, the margin below
	 * it, kept between the lowest and highest levels of the floating gate (in dB of the
	 * reference amplitude).
	 *
	 * @return the threshold level, in percent of the reference amplitude
	 */
	private float floatingLevel(ISignalData signal, float start, float end, float level) {
		float ref = getRefValue();
		// Starts at 0 with absolute values, so an empty window gives 0, which is then raised to
		// the lowest level.
		double max = 0;
		for (ISampleData sample : signal.limit(start, end).getSamples()) {
			max = Math.max(max, Math.abs(sample.getValue() * gain));
		}
		FloatingGate settings = floatingGate.getFloatingGate();
		// The margin is a multiple of the reference amplitude, taken off the largest gained
		// amplitude.
		double floating = max - floatingGate.getMargin() * ref;
		// Decibels to amplitude: 0 dB is the reference itself, -20 dB a tenth of it.
		double low = ref * Math.pow(10, settings.getLevelMinDB() / 20.0);
		double high = ref * Math.pow(10, settings.getLevelMaxDB() / 20.0);
		floating = Math.max(low, Math.min(high, floating));
		// Back to percent of the reference: half the reference gives 50. With a zero reference the
		// set threshold level is kept.
		return ref == 0 ? level : (float) (100.0 * floating / ref);
	}

}
