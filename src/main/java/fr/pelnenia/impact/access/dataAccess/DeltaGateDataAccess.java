package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.access.dataAccess.base.ADataAccessWrapper;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;

import java.io.IOException;

/**
 * Delta gate: the time between the peak of a first gate and the peak of a second one, with the
 * amplitude of the second. When the second gate is synchronised on the first, its peak times are
 * already counted from the peak of the first and are taken as they are. A delta gate has no
 * signal; its frames are those of the first gate.
 */
public class DeltaGateDataAccess extends ADataAccessWrapper {

	private final IDataAccess second;
	private final float samplingPeriod;
	private final boolean secondSynchronized;

	public DeltaGateDataAccess(IDataAccess first, IDataAccess second, float samplingPeriod, boolean secondSynchronized) {
		super(first);
		this.second = second;
		this.samplingPeriod = samplingPeriod;
		this.secondSynchronized = secondSynchronized;
	}

	@Override
	public boolean isPeakDataStored() {
		// Both gates must store peaks, since each delta needs the peak of the second and usually
		// that of the first.
		return source.isPeakDataStored() && second.isPeakDataStored();
	}

	@Override
	public boolean isSignalDataStored() {
		return false;
	}

	@Override
	public ISignalData getSignalData(int frameId, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getTimeStep() {
		// The sampling period is given at construction rather than taken from either gate.
		return samplingPeriod;
	}

	@Override
	public ISampleData getPeakData(int frameId, int shotIndex) throws IOException {
		final ISampleData secondPeak = second.getPeakData(frameId, shotIndex);
		// When synchronised, the first gate is not read at all, because the second's times already
		// count from its peak.
		final ISampleData firstPeak = secondSynchronized ? null : source.getPeakData(frameId, shotIndex);
		final float time;
		// A missing peak gives a NaN time. The value depends only on the second gate and is NaN
		// only when its peak is missing.
		if (secondPeak == null || (!secondSynchronized && firstPeak == null)) {
			time = Float.NaN;
		} else {
			// For example, a first peak at 12.5 and a second at 20 give a delta of 7.5.
			time = secondSynchronized ? secondPeak.getTime() : secondPeak.getTime() - firstPeak.getTime();
		}
		final float value = secondPeak == null ? Float.NaN : secondPeak.getValue();
		return new ISampleData() {

			@Override
			public float getTime() {
				return time;
			}

			@Override
			public float getValue() {
				return value;
			}
		};
	}

}
