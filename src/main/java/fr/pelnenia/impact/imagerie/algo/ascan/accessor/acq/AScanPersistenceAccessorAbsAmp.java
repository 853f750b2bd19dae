/*
 * Rectifies a persistence A-scan. The live samples, the cached samples and the array returned by
 * updateCache are all given as absolute values. Clearing, timing, the running flag, saturation
 * flags, offsets and colours go to the wrapped accessor unchanged.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanPersistenceAccessor;

import java.awt.image.IndexColorModel;

/**
 * A-scan with persistence of another accessor with its samples, live and cached, rectified: each
 * sample is read as its absolute value. Everything else is the other accessor's.
 */
public class AScanPersistenceAccessorAbsAmp implements IAScanPersistenceAccessor {

	private final IAScanPersistenceAccessor accessor;

	public AScanPersistenceAccessorAbsAmp(IAScanPersistenceAccessor accessor) {
		this.accessor = accessor;
	}

	/**
	 * Both the live and the cached paths use this helper. It returns a list of the same size whose
	 * element i is the absolute value of samples.get(i), read from the captured list.
	 */
	private static FloatList abs(final FloatList samples) {
		return new FloatAdaptedList(samples.size(), index -> Math.abs(samples.get(index)));
	}

	@Override
	public void clear() {
		accessor.clear();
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
		return abs(accessor.getSamples());
	}

	@Override
	public BooleanList getSaturationSampleFlags() {
		return accessor.getSaturationSampleFlags();
	}

	@Override
	public boolean persistenceRunning() {
		return accessor.persistenceRunning();
	}

	@Override
	public double getCachedTimePeriod() {
		return accessor.getCachedTimePeriod();
	}

	@Override
	public FloatList getCachedSamples() {
		// The cached samples are rectified the same way as the live ones, so both views agree in
		// sign.
		return abs(accessor.getCachedSamples());
	}

	/** Updates the cache of the other accessor and gives it rectified. */
	@Override
	public float[] updateCache() {
		// The wrapped accessor performs the cache update itself; only the array it returns is
		// rectified here.
		float[] cache = accessor.updateCache();
		// A new array is filled, so the array returned by the wrapped accessor is left untouched;
		// for example, {-1.2, 0.4} gives {1.2, 0.4}, and an empty cache gives an empty result.
		float[] result = new float[cache.length];
		for (int i = 0; i < cache.length; i++) {
			result[i] = Math.abs(cache[i]);
		}
		return result;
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
