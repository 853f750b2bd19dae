package fr.pelnenia.impact.access.dataAccess.data;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.util.AbstractList;
import java.util.List;

/**
 * Signal sampled at a regular step: sample i is at startTime + i * timeStep. The subclass gives
 * the value of each sample; the samples are read when asked for, not copied.
 */
public abstract class ARegularSignalData implements ISignalData {

	private final float startTime;
	private final float timeStep;
	private final int sampleCount;

	public ARegularSignalData(float startTime, float timeStep, int sampleCount) {
		this.startTime = startTime;
		this.timeStep = timeStep;
		this.sampleCount = sampleCount;
	}

	/** @return the value of the sample of the index, from 0 to the sample count excluded */
	public abstract float getSampleValue(int sampleIndex);

	public int getSampleCount() {
		return sampleCount;
	}

	public float getTimeStep() {
		return timeStep;
	}

	public float getSampleTime(int sampleIndex) {
		return startTime + sampleIndex * timeStep;
	}

	@Override
	public float getStartTime() {
		return startTime;
	}

	/** @return the time of the last sample; the start time when there is none */
	@Override
	public float getEndTime() {
		return sampleCount > 0 ? getSampleTime(sampleCount - 1) : startTime;
	}

	@Override
	public List<ISampleData> getSamples() {
		return new AbstractList<ISampleData>() {

			@Override
			public ISampleData get(int index) {
				if (index < 0 || index >= sampleCount) {
					throw new IndexOutOfBoundsException("Sample " + index + " of " + sampleCount);
				}
				return new Sample(getSampleTime(index), getSampleValue(index));
			}

			@Override
			public int size() {
				return sampleCount;
			}
		};
	}

	@Override
	public ISignalData limit(double startTime, double endTime) {
		// Rounds inward, so only samples inside [startTime, endTime] are kept. With start 0 and
		// step 2, limit(1, 7) keeps samples 1 to 3, at times 2, 4 and 6.
		final int first = Math.max(0, (int) Math.ceil((startTime - this.startTime) / timeStep));
		final int last = Math.min(sampleCount - 1, (int) Math.floor((endTime - this.startTime) / timeStep));
		// An empty or reversed interval, or a signal with no samples, gives a count of 0, not a
		// negative one.
		final int count = Math.max(0, last - first + 1);
		final ARegularSignalData source = this;
		return new ARegularSignalData(getSampleTime(first), timeStep, count) {

			@Override
			public float getSampleValue(int sampleIndex) {
				// Reads through this signal with the index shifted. No samples are copied, and a
				// limit of a limit shifts twice.
				return source.getSampleValue(first + sampleIndex);
			}
		};
	}

	@Override
	public ISampleData getPreviousSample(double time) {
		// Clamped to the first and last sample, so a time before the start gives the first sample.
		// Null only when there are no samples.
		int index = Math.max(0, Math.min(sampleCount - 1, (int) Math.floor((time - startTime) / timeStep)));
		return sampleCount > 0 ? getSamples().get(index) : null;
	}

	@Override
	public ISampleData getNextSample(double time) {
		// Rounds up. With start 0 and step 2, time 3 gives sample 2 (time 4), while
		// getPreviousSample gives sample 1 (time 2); time 4 gives sample 2 in both.
		int index = Math.min(sampleCount - 1, Math.max(0, (int) Math.ceil((time - startTime) / timeStep)));
		return sampleCount > 0 ? getSamples().get(index) : null;
	}

	private static final class Sample implements ISampleData {

		private final float time;
		private final float value;

		private Sample(float time, float value) {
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
