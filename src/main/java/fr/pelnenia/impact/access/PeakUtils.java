package fr.pelnenia.impact.access;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;

import java.util.List;

/**
 * Peak detection on a recorded signal, the way a gate detects it: the samples between the start
 * and end times are multiplied by the gain, rectified according to the threshold type (absolute,
 * positive or negative half-wave), and compared with the threshold, given in percent of the
 * reference amplitude.
 */
public final class PeakUtils {

	private PeakUtils() {
	}

	/**
	 * @return the sample detected, its value signed and multiplied by the gain; a sample whose
	 *         time and value are NaN when nothing crosses the threshold
	 */
	public static ISampleData computePeakData(ISignalData signal, EnumModeDetection mode, float startTime, float endTime,
			float thresholdLevel, EnumThresholdType thresholdType, float gain, float refValue) {
		// An empty window gives count 0. maxIndex and firstCrossing then return -1, and every mode
		// ends with the NaN sample.
		final List<ISampleData> samples = signal.limit(startTime, endTime).getSamples();
		final int count = samples.size();
		// The level is in percent of the reference amplitude. For example, a level of 50 with a
		// reference of 2048 gives a threshold of 1024.
		final float threshold = thresholdLevel * 0.01f * refValue;
		// Rectifying first lets every mode look for values at or above one positive threshold.
		// NEGATIVE flips the sign, so a negative peak becomes a maximum.
		final float[] rectified = new float[count];
		for (int i = 0; i < count; i++) {
			rectified[i] = rectify(samples.get(i).getValue() * gain, thresholdType);
		}

		int index = -1;
		switch (mode) {
		case PIC_MAX:
			index = maxIndex(rectified, 0, count);
			if (index >= 0 && rectified[index] < threshold) {
				index = -1;
			}
			break;
		case PREMIER_FRONT:
			index = firstCrossing(rectified, threshold, 0);
			break;
		case PREMIER_PIC: {
			int crossing = firstCrossing(rectified, threshold, 0);
			// The lobe is the run of samples at or above the threshold that starts at the first
			// crossing. The peak is the largest of that run.
			index = crossing < 0 ? -1 : lobePeak(rectified, threshold, crossing);
			break;
		}
		case DERNIER_PIC: {
			int crossing = firstCrossing(rectified, threshold, 0);
			// The loop always moves forward, because the sample at a crossing meets the threshold
			// and lobeEnd returns at least crossing + 1. Index ends on the peak of the last lobe.
			while (crossing >= 0) {
				index = lobePeak(rectified, threshold, crossing);
				crossing = firstCrossing(rectified, threshold, lobeEnd(rectified, threshold, crossing));
			}
			break;
		}
		case FRONT_MAX: {
			int max = maxIndex(rectified, 0, count);
			if (max >= 0 && rectified[max] >= threshold) {
				index = max;
				// This walks back to the first sample of the lobe that holds the largest value.
				while (index > 0 && rectified[index - 1] >= threshold) {
					index--;
				}
			}
			break;
		}
		case PREMIER_ZERO: {
			int crossing = firstCrossing(rectified, threshold, 0);
			// The zero is searched on the raw sample values, not on the rectified ones. -1 results
			// when the sign never changes before the end of the window.
			index = crossing < 0 ? -1 : zeroAfter(samples, lobePeak(rectified, threshold, crossing));
			break;
		}
		case ZERO_MAX: {
			int max = maxIndex(rectified, 0, count);
			index = (max < 0 || rectified[max] < threshold) ? -1 : zeroAfter(samples, max);
			break;
		}
		default:
			throw new UnsupportedOperationException(String.valueOf(mode));
		}

		if (index < 0) {
			// A sample with NaN time and value is returned instead of null, so callers always get
			// a sample.
			return new PeakSample(Float.NaN, Float.NaN);
		}
		ISampleData sample = samples.get(index);
		// The value is signed, not rectified, so a NEGATIVE peak is returned as a negative number.
		return new PeakSample(sample.getTime(), sample.getValue() * gain);
	}

	private static float rectify(float value, EnumThresholdType type) {
		switch (type) {
		case POSITIVE:
			return value;
		case NEGATIVE:
			return -value;
		default:
			// ABSOLUTE and any other type rectify both half-waves.
			return Math.abs(value);
		}
	}

	private static int maxIndex(float[] values, int from, int to) {
		int index = -1;
		for (int i = from; i < to; i++) {
			// Ties keep the earliest index. from == to gives -1.
			if (index < 0 || values[i] > values[index]) {
				index = i;
			}
		}
		return index;
	}

	private static int firstCrossing(float[] values, float threshold, int from) {
		for (int i = from; i < values.length; i++) {
			if (values[i] >= threshold) {
				return i;
			}
		}
		return -1;
	}

	/** @return the index just past the lobe that starts at the index */
	private static int lobeEnd(float[] values, float threshold, int start) {
		int end = start;
		while (end < values.length && values[end] >= threshold) {
			end++;
		}
		return end;
	}

	/** @return the index of the largest value of the lobe that starts at the index */
	private static int lobePeak(float[] values, float threshold, int start) {
		return maxIndex(values, start, lobeEnd(values, threshold, start));
	}

	/** @return the first sample after the index whose sign differs from it, -1 if none */
	private static int zeroAfter(List<ISampleData> samples, int index) {
		float sign = Math.signum(samples.get(index).getValue());
		for (int i = index + 1; i < samples.size(); i++) {
			float value = samples.get(i).getValue();
			// An exact zero counts as a change of sign. A zero at the peak itself has signum 0, so
			// the first non-zero sample after it is returned.
			if (value == 0f || Math.signum(value) != sign) {
				return i;
			}
		}
		return -1;
	}

	private static final class PeakSample implements ISampleData {

		private final float time;
		private final float value;

		private PeakSample(float time, float value) {
			this.time = time;
			this.value = value;
		}

		@Override
		public float getTime() {
			return time;
		}

		@Override
		public float getValue() {
			return value;
		}
	}

}
