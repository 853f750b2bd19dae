package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IFFTAccessor extends IAccessor {

	FloatList getSamples();

	double getT0();

	double getDt();

}
