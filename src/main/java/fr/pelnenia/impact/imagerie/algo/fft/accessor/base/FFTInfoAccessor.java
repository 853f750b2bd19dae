/*
 * Immutable record of one spectrum's figures: fmax, the fc and bandW pairs of the 3 dB and 6 dB
 * bands, the sample count, the scale values t0 and dt, the reference amplitude and, optionally,
 * the spectrum array itself.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;

public class FFTInfoAccessor implements IFFTInfoAccessor {

    private final double fmax, fc3dB, bw3dB, fc6dB, bw6dB, t0, dt, normalized;
    private final int countSamples;
    private final double[] fft;

    public static IFFTInfoAccessor build(FFTUtil.FFTResult result, double t0, double dt, double normalized, boolean keepFft) {
        // An invalid FFT result gives null rather than a record.
        if (result.valid) {
            // countSamples is the spectrum length even when keepFft is false and the array itself
            // is dropped.
            return new FFTInfoAccessor(result.fmax, result.bandW3dB.fc, result.bandW3dB.bandW, result.bandW6dB.fc, result.bandW6dB.bandW, result.fft.length, t0, dt, normalized, keepFft ? result.fft : null);
        }

        return null;
    }

    public FFTInfoAccessor(double fmax, double fc3dB, double bw3dB, double fc6dB, double bw6dB, int countSamples, double t0, double dt, double normalized, double[] fft) {
        this.fmax = fmax;
        this.fc3dB = fc3dB;
        this.bw3dB = bw3dB;
        this.fc6dB = fc6dB;
        this.bw6dB = bw6dB;
        this.countSamples = countSamples;
        this.t0 = t0;
        this.dt = dt;
        // Both callers shown pass their ampRef value in as normalized.
        this.normalized = normalized;
        this.fft = fft;
    }


    @Override
    public double[] getFFT() {
        // Returns the stored array itself, shared with the caller, or null when the record was
        // built with keepFft false.
        return fft;
    }

    @Override
    public int getCountSamples() {
        return countSamples;
    }

    @Override
    public double getT0() {
        return t0;
    }

    @Override
    public double getDt() {
        return dt;
    }

    @Override
    public double getFMax() {
        return fmax;
    }

    @Override
    public double getFc3dB() {
        return fc3dB;
    }

    @Override
    public double getBw3dB() {
        return bw3dB;
    }

    @Override
    public double getFc6dB() {
        return fc6dB;
    }

    @Override
    public double getBw6dB() {
        return bw6dB;
    }

    @Override
    public double normalized() {
        return normalized;
    }
}
