/*
 * Callback that is handed the FFT information accessor through its single setter.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

public interface IFFTInfoAccessorCB {

	void setGrObjAccessor(IFFTInfoAccessor accessor);

}
