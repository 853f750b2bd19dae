package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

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

}
