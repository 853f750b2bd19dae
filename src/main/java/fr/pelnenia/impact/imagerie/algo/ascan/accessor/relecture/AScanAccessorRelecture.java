/*
 * Serves one recorded A-scan, identified by a frame id and a shot index, by reading it on demand
 * from the data access object. Each getter computes its value through a lazy holder on first call
 * and returns the stored result afterwards, so one instance keeps the values it read first. When
 * the frame id is not among the data access's frame ids, the start and end times come back as
 * negative infinity and the samples as an empty list, and no signal is read. IO failures are
 * rethrown as unchecked exceptions.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.m2m.capture.collection.lazy.DoubleLazy;
import fr.m2m.capture.collection.lazy.Lazy;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.io.IOException;

public class AScanAccessorRelecture implements IAScanAccessor {

	private final int frameId;

	private final int shotIndex;

	private final IDataAccess dataAccess;

	private final float gain;

	private final DoubleLazy startTime =  new DoubleLazy();

	private final DoubleLazy endTime = new DoubleLazy();

	private final DoubleLazy timePeriod = new DoubleLazy();

	/**
	 * Holds gain-scaled values: with a gain of 2, a raw sample value of 0.5 is stored as 1.0.
	 */
	private final Lazy<FloatList> samples = new Lazy<>();

	public AScanAccessorRelecture(int frameId, int shotIndex, IDataAccess dataAccess, float gain) {
		this.frameId = frameId;
		this.shotIndex = shotIndex;
		this.dataAccess = dataAccess;
		this.gain = gain;
	}

	@Override
	public double getStartTime() {
		return startTime.computeIfAbsent(() -> {
			try {
				// Frame ids outside the known set are answered without reading the signal. One
				// example is Integer.MIN_VALUE, which the factory passes when the cursor index is
				// out of range.
				if(!dataAccess.getFrameIds().contains(frameId)) {
					return Double.NEGATIVE_INFINITY;
				} else {
					return dataAccess.getSignalData(frameId, shotIndex).getStartTime();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Override
	public double getEndTime() {
		return endTime.computeIfAbsent(() -> {
			try {
				if(!dataAccess.getFrameIds().contains(frameId)) {
					return Double.NEGATIVE_INFINITY;
				} else {
					return dataAccess.getSignalData(frameId, shotIndex).getEndTime();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Override
	public double getTimePeriod() {
		// The time step comes from the data access as a whole, so unlike the other getters it does
		// not check the frame id.
		return timePeriod.computeIfAbsent(() -> dataAccess.getTimeStep());
	}

	@Override
	public FloatList getSamples() {
		return samples.computeIfAbsent(() -> {
			if(dataAccess.getFrameIds().contains(frameId)) {
				try {
					// Pulls the float value out of each raw sample, then multiplies each one by
					// the gain given at construction.
					return FloatListTools.transform(FloatListTools.extract(dataAccess.getSignalData(frameId, shotIndex).getSamples(), sample -> sample.getValue()), f -> gain*f);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			} else {
				return FloatListTools.empty();
			}
		});
	}

	@Override
	public BooleanList getSaturationSampleFlags() {

		throw new UnsupportedOperationException();
	}

}
