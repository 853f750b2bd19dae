// Replacement for the outside library fr.pelnenia.civa (data): a sampled signal of shorts.
package fr.pelnenia.civa.util.data.signals;

/**
 * A sampled signal of shorts: start time, first sample index, sampling step, amplitudes.
 */
public class MutableContiguousShortSignal implements ISignal {

	private double tStart;
	private int echNumStart;
	private double dt;
	private short[] amplitudes;

	public MutableContiguousShortSignal(double tStart, int echNumStart, double dt, short[] amplitudes) {
		this.tStart = tStart;
		this.echNumStart = echNumStart;
		this.dt = dt;
		this.amplitudes = amplitudes;
	}

	@Override
	public double getTStart() {
		return tStart;
	}

	@Override
	public double getDt() {
		return dt;
	}

	public int getEchNumStart() {
		return echNumStart;
	}

	@Override
	public int getLength() {
		return amplitudes.length;
	}

	@Override
	public double getDoubleAmplitude(int index) {
		return amplitudes[index];
	}
}
