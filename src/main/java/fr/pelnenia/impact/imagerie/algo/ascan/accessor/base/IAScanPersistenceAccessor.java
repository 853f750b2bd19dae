/*
 * An A-scan accessor that also keeps a cache of samples beside the live ones. The cache has its
 * own time period, a running flag, and calls to clear or refresh it.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.base;

import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;

public interface IAScanPersistenceAccessor extends IAScanAccessor {

	void clear();

	double getStartTime();

	double getEndTime();

	double getTimePeriod();

	FloatList getSamples();

	BooleanList getSaturationSampleFlags();

	boolean persistenceRunning();

	double getCachedTimePeriod();

	FloatList getCachedSamples();

	float[] updateCache();

}
