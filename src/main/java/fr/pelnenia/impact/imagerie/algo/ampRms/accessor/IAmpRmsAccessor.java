package fr.pelnenia.impact.imagerie.algo.ampRms.accessor;

import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IAmpRmsAccessor extends IAccessor {

	FloatList getSamples();

	double getPeakAmp();

	double getPeakTof();

}
