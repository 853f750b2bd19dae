// Replacement for the outside library fr.pelnenia.tdsalgo (signal processing): a sampled signal.
package fr.pelnenia.tdsalgo;

/**
 * A sampled signal: start time, sampling step, real samples and, optionally, the imaginary
 * (quadrature) samples.
 */
public class Signal {

	private final double tStart;
	private final double dt;
	private final double[] samples;
	private final double[] imaginary;

	public Signal(double tStart, double dt, double[] samples, double[] imaginary) {
		this.tStart = tStart;
		this.dt = dt;
		this.samples = samples;
		this.imaginary = imaginary;
	}

	public double getTStart() {
		return tStart;
	}

	public double getDt() {
		return dt;
	}

	public double[] getSamples() {
		return samples;
	}

	/** The real samples. */
	public double[] getRe() {
		return samples;
	}

	/** The imaginary samples, or null. */
	public double[] getIm() {
		return imaginary;
	}

	public int size() {
		return samples.length;
	}

	public double getDoubleAmplitude(int index) {
		return samples[index];
	}

	/** Time of the first sample. */
	public double getTpsMin() {
		return tStart;
	}

	/** Time of the last sample. */
	public double getTpsMax() {
		return tStart + (samples.length - 1) * dt;
	}
}
