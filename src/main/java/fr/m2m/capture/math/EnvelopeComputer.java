package fr.m2m.capture.math;

import fr.m2m.capture.collection.list.DoubleList;
import fr.m2m.capture.collection.list.array.FloatArrayList;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Computes the envelope of a signal: the magnitude of its analytic signal (the signal plus i times
 * its Hilbert transform), obtained through a Fourier transform. The work buffers are sized once
 * for the sample count given at construction (rounded up to a power of two).
 */
public class EnvelopeComputer {

    /**
     * Reused by every call, so one instance must not compute two signals at the same time.
     */
    private final FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);
    private final double[] buffer;

    /**
     * Rounds up to the next power of two, which the Commons Math FFT requires. For example, 1000
     * samples give a 1024 buffer, and a zero or negative count gives 1.
     */
    public EnvelopeComputer(int sampleCount) {
        int size = 1;
        while (size < sampleCount) {
            size <<= 1;
        }
        this.buffer = new double[size];
    }

    /**
     * @return the envelope, one value per input sample; a signal longer than the size given at
     *         construction gets larger buffers for this call
     */
    public DoubleList compute(DoubleList signal) {
        final int n = signal.size();
        double[] work = buffer;
        // A longer signal gets a fresh power-of-two buffer for this call only. The field keeps its
        // size, so every such call allocates again.
        if (n > work.length) {
            int size = work.length == 0 ? 1 : work.length;
            while (size < n) {
                size <<= 1;
            }
            work = new double[size];
        }
        final float[] result = new float[n];
        // An empty signal gives an empty envelope without running a transform.
        if (n == 0) {
            return new FloatArrayList(result).asDouble();
        }
        // Every slot is rewritten, and the tail past n is zero-padded, so values from an earlier,
        // longer call do not leak in.
        for (int i = 0; i < work.length; i++) {
            work[i] = i < n ? signal.get(i) : 0.0;
        }
        final int size = work.length;
        final Complex[] spectrum = transformer.transform(work, TransformType.FORWARD);
        // Analytic signal: keep DC and Nyquist, double the positive frequencies, drop the negative.
        for (int k = 1; k < size; k++) {
            // size / 2 is the Nyquist bin, so with size 1 or 2 no bin is doubled.
            if (k < size / 2) {
                spectrum[k] = spectrum[k].multiply(2.0);
            } else if (k > size / 2) {
                spectrum[k] = Complex.ZERO;
            }
        }
        // STANDARD normalization divides the inverse by size, so the envelope keeps the signal's
        // scale: 4 samples all equal to 3 give 3 everywhere.
        final Complex[] analytic = transformer.transform(spectrum, TransformType.INVERSE);
        // Only the first n values are kept, and the padded tail is dropped.
        for (int i = 0; i < n; i++) {
            result[i] = (float) analytic[i].abs();
        }
        return new FloatArrayList(result).asDouble();
    }
}
