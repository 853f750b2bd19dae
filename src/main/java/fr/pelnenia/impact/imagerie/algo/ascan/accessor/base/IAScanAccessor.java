package fr.pelnenia.impact.imagerie.algo.ascan.accessor.base;

import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IAScanAccessor extends IAccessor {

	double getStartTime();

	double getEndTime();

	double getTimePeriod();

	FloatList getSamples();

	BooleanList getSaturationSampleFlags();

}
