/*
 * Straightens TOFD signals taken from another access by lining up their lateral waves.
 * setTofdToolsGate stores the detection settings and detects the lateral wave on the reference
 * shot. The shift of every other shot is detected lazily on its first read and cached per frame
 * and shot. Signals and peaks then come back with their times moved by that shift, and their
 * values unchanged. Calling setTofdToolsGate again, or calling resetTofdToolsGate, clears the
 * cached shifts.
 */
package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.dataAccess.base.ADataAccessWrapper;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ITofdToolsDataAccess;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TOFD signals straightened on the lateral wave: the lateral wave is detected on each signal
 * between the delay and the range, and the signal is shifted in time so that its lateral wave is
 * at the time of the lateral wave of the reference shot of the reference frame. Without
 * straightening the signals are those recorded.
 */
public class TofdToolsDataAccess extends ADataAccessWrapper implements ITofdToolsDataAccess {

	/**
	 * Becomes true only when a reference lateral wave time was found; while it is false, reads
	 * pass through unchanged.
	 */
	private boolean straightened;
	private float delay;
	private float range;
	private EnumModeDetection detectionMode;
	private float level;
	private EnumThresholdType thresholdType;
	private float gain;
	private float referenceTime;
	/**
	 * The key puts the frame id in the high 32 bits and the shot index in the low 32 bits.
	 */
	private final Map<Long, Float> shifts = new HashMap<>();

	public TofdToolsDataAccess(IDataAccess source) {
		super(source);
	}

	@Override
	public synchronized void setTofdToolsGate(int refShotIndex, int refLineIndex, float delay, float range,
			EnumModeDetection detectionMode, float level, EnumThresholdType thresholdType, EnumTofdStraighteningType type, float gain) {
		this.delay = delay;
		this.range = range;
		this.detectionMode = detectionMode;
		this.level = level;
		this.thresholdType = thresholdType;
		this.gain = gain;
		// Cached shifts depend on the settings and on the reference, so they are dropped before
		// either changes.
		shifts.clear();
		IntList frameIds = source.getFrameIds();
		float reference = Float.NaN;
		// refLineIndex is a position in the list of frame ids, not a frame id. Outside that list
		// the reference stays NaN and straightening is left off.
		if (refLineIndex >= 0 && refLineIndex < frameIds.size()) {
			try {
				reference = detectLateralWave(frameIds.get(refLineIndex), refShotIndex);
			} catch (IOException e) {
				// This method declares no IOException, so a read failure is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		this.referenceTime = reference;
		this.straightened = !Float.isNaN(reference);
	}

	@Override
	public synchronized void resetTofdToolsGate() {
		straightened = false;
		shifts.clear();
	}

	private float detectLateralWave(int frameId, int shotIndex) throws IOException {
		ISignalData signal = source.getSignalData(frameId, shotIndex);
		// The delay and the range are passed as the start and end of the detection window.
		return PeakUtils.computePeakData(signal, detectionMode, delay, range, level, thresholdType, gain, source.getRefValue()).getTime();
	}

	/** @return the time the signal of the shot is moved by, 0 when its lateral wave is not found */
	private synchronized float getShift(int frameId, int shotIndex) throws IOException {
		// The mask keeps a negative shot index from spilling into the frame bits: frame 5 and shot
		// 3 give (5 << 32) | 3.
		long key = ((long) frameId << 32) | (shotIndex & 0xFFFFFFFFL);
		Float shift = shifts.get(key);
		if (shift == null) {
			float time = detectLateralWave(frameId, shotIndex);
			// With a reference at 8.0 and a wave found at 8.6 the shift is -0.6, moving the signal
			// earlier. A missing wave caches 0, so it is not searched for again until the cache is
			// cleared.
			shift = Float.isNaN(time) ? 0f : referenceTime - time;
			shifts.put(key, shift);
		}
		return shift;
	}

	@Override
	public ISignalData getSignalData(int frameId, int shotIndex) throws IOException {
		final ISignalData signal = source.getSignalData(frameId, shotIndex);
		if (!straightened || signal == null) {
			return signal;
		}
		final float shift = getShift(frameId, shotIndex);
		final List<ISampleData> samples = signal.getSamples();
		// The step is taken from the first two sample times. It falls back to the source time step
		// when there are fewer than two samples.
		float step = samples.size() > 1 ? samples.get(1).getTime() - samples.get(0).getTime() : source.getTimeStep();
		return new ARegularSignalData(signal.getStartTime() + shift, step, samples.size()) {

			@Override
			public float getSampleValue(int sampleIndex) {
				return samples.get(sampleIndex).getValue();
			}
		};
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		final ISampleData peak = source.getPeakData(frameId, shotIndex);
		if (!straightened || peak == null) {
			return peak;
		}
		// The peak is moved by the same shift as its signal, so it stays on the same sample; a NaN
		// time stays NaN.
		final float shift = getShift(frameId, shotIndex);
		return new ISampleData() {

			@Override
			public float getTime() {
				return peak.getTime() + shift;
			}

			@Override
			public float getValue() {
				return peak.getValue();
			}
		};
	}

}
