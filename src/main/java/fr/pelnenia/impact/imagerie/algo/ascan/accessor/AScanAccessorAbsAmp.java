/*
 * Wraps an A-scan accessor so that its samples read as absolute values. The time range, saturation
 * flags, offsets and colour scale pass straight through to the wrapped accessor. The rectified
 * list computes each value from the wrapped list through a lambda.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor;

import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;

import java.awt.image.IndexColorModel;

/**
 * A-scan of another accessor with its samples rectified: each sample is read as its absolute
 * value. Everything else is the other accessor's.
 */
public class AScanAccessorAbsAmp implements IAScanAccessor {

	/**
	 * Every call is delegated to this accessor. Only getSamples changes the result.
	 */
	private final IAScanAccessor accessor;

	public AScanAccessorAbsAmp(IAScanAccessor accessor) {
		this.accessor = accessor;
	}

	@Override
	public double getStartTime() {
		return accessor.getStartTime();
	}

	@Override
	public double getEndTime() {
		return accessor.getEndTime();
	}

	@Override
	public double getTimePeriod() {
		return accessor.getTimePeriod();
	}

	@Override
	public FloatList getSamples() {
		final FloatList samples = accessor.getSamples();
		// The list has the same size as the wrapped one; for example, samples -3.5, 0, 2 read as
		// 3.5, 0, 2. The wrapped list is fetched once per call and captured, so each later call
		// sees whatever the wrapped accessor returns at that time.
		return new FloatAdaptedList(samples.size(), index -> Math.abs(samples.get(index)));
	}

	@Override
	public BooleanList getSaturationSampleFlags() {
		return accessor.getSaturationSampleFlags();
	}

	@Override
	public int getOffsetIndex(int idx) {
		return accessor.getOffsetIndex(idx);
	}

	@Override
	public IndexColorModel getIndexColorModel() {
		return accessor.getIndexColorModel();
	}

	@Override
	public float getMinColorThreshold() {
		return accessor.getMinColorThreshold();
	}

	@Override
	public float getMaxColorThreshold() {
		return accessor.getMaxColorThreshold();
	}

}
