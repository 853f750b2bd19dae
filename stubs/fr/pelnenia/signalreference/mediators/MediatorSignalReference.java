// Replacement for the outside library fr.pelnenia.signalreference (reference signals): computes a probe reference signal.
package fr.pelnenia.signalreference.mediators;

import java.util.Random;

/**
 * Computes the reference signal of a probe: a tone burst at the central frequency under a window.
 */
public final class MediatorSignalReference {

	/** Kind of window: Hanning. */
	public static final int HANNING = 3;

	private MediatorSignalReference() {
	}

	/**
	 * Samples of the signal.
	 *
	 * @param type kind of window ({@link #HANNING})
	 * @param nbPoint number of samples
	 * @param samplingFrequency sampling frequency (MHz)
	 * @param centralFrequency central frequency (MHz)
	 * @param bandWidth band width, in percent of the central frequency
	 * @param bandWidthLevel level (dB, negative) at which the band width is taken
	 * @param phase phase (degrees)
	 * @param gain gain (dB)
	 * @param noise noise, as a fraction of the peak amplitude
	 * @param delay time of the burst centre (microseconds)
	 */
	public static double[] generateSignal(int type, int nbPoint, double samplingFrequency, double centralFrequency,
			double bandWidth, int bandWidthLevel, double phase, double gain, double noise, double delay) {
		if (type != HANNING) {
			throw new IllegalArgumentException("window " + type);
		}
		double bw = centralFrequency * bandWidth / 100;
		// A Hanning window of duration T has a -6 dB band width of about 2/T; other levels scale
		// with the square root of the level.
		double level = bandWidthLevel == 0 ? 6 : Math.abs(bandWidthLevel);
		double duration = bw > 0 ? 2.0 * Math.sqrt(level / 6.0) / bw : Double.POSITIVE_INFINITY;
		double amplitude = Math.pow(10, gain / 20);
		double phi = Math.toRadians(phase);
		Random random = new Random(0);
		double[] s = new double[nbPoint];
		for (int i = 0; i < nbPoint; i++) {
			double t = i / samplingFrequency - delay;
			double w = Math.abs(t) <= duration / 2 ? 0.5 * (1 + Math.cos(2 * Math.PI * t / duration)) : 0;
			s[i] = amplitude * (w * Math.cos(2 * Math.PI * centralFrequency * t + phi) + noise * (2 * random.nextDouble() - 1));
		}
		return s;
	}
}
