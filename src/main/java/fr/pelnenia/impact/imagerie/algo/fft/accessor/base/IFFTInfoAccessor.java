package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import java.awt.image.IndexColorModel;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IFFTInfoAccessor extends IAccessor {

	double[] getFFT();

	int getCountSamples();

	double getT0();

	double getDt();

	double getFMax();

	double getFc3dB();

	double getBw3dB();

	double getFc6dB();

	double getBw6dB();

	double normalized();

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
