package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import java.awt.image.IndexColorModel;

import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IFFTAccessor extends IAccessor {

	FloatList getSamples();

	double getT0();

	double getDt();

	/** Accessors of this kind carry no colour scale: no colour model, thresholds at 0. */
	@Override
	default IndexColorModel getIndexColorModel() {
		return null;
	}

	@Override
	default float getMinColorThreshold() {
		return 0;
	}

	@Override
	default float getMaxColorThreshold() {
		return 0;
	}

}
