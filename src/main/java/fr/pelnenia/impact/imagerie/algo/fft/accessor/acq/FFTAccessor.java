/*
 * Turns an A-scan into a magnitude spectrum. getSamples reads the wrapped accessor's samples and
 * runs FFTUtil.fftMag with the reference amplitude and the values from getT0 and getDt. It hands a
 * summary built from the result to the callback, then returns the spectrum as a float view. getT0
 * and getDt work the A-scan's time span and sample count out again on each call, so they follow
 * whatever the wrapped accessor returns at that moment.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.acq;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.FFTInfoAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessorCB;
import fr.m2m.capture.collection.list.FloatList;

public class FFTAccessor implements IFFTAccessor {

    private final IAScanAccessor accessor;
    private final double samplingFrequency;
    private final int compressionFactor;
    private final double ampRef;
    private final IFFTInfoAccessorCB callBack;
    /**
     * Scratch input reused by every fftMag call made through this accessor.
     */
    private final FFTUtil.FFTComputerIn computerIn;

    public FFTAccessor(IAScanAccessor accessor, double samplingFrequency, int compressionFactor, double ampRef, IFFTInfoAccessorCB callBack) {
        this.accessor = accessor;
        this.samplingFrequency = samplingFrequency;
        this.compressionFactor = compressionFactor;
        this.ampRef = ampRef;
        this.callBack = callBack;
        this.computerIn = new FFTUtil.FFTComputerIn();
    }

    @Override
    public FloatList getSamples() {
        FloatList samples = accessor.getSamples();
        double t0 = getT0();
        double dt = getDt();
        FFTUtil.FFTResult result = FFTUtil.fftMag(samples, ampRef, t0, dt, computerIn);
        // keepFft is false, so the posted summary carries the band figures but not the spectrum
        // array.
        callBack.setGrObjAccessor(FFTInfoAccessor.build(result, t0, dt, ampRef, false));
        return new FloatList() {
            @Override
            public int size() {
                return result.fft.length;
            }

            @Override
            public float get(int i) {
                return (float)result.fft[i];
            }
        };
    }

    @Override
    public double getT0() {
        double startTime = accessor.getStartTime();
        // Reciprocal of the A-scan's duration; for example start 0 and end 20 give 0.05.
        return 1.0d / (accessor.getEndTime() - startTime);
    }

    @Override
    public double getDt() {
        int forceNbPowerof2 = FFTUtil.forceNbPowerof2(accessor.getSamples().size());
        // Sampling frequency divided by the compression factor, then by the power-of-two count
        // from forceNbPowerof2. If that count is 1024, a frequency of 100e6 with compression 2
        // gives about 48828.
        return samplingFrequency / compressionFactor / forceNbPowerof2;
    }
}
