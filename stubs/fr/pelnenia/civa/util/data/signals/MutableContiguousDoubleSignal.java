// Replacement for the outside library fr.pelnenia.civa (data): a sampled signal of doubles that the readers fill again and again.
package fr.pelnenia.civa.util.data.signals;

/**
 * A sampled signal of doubles, refilled by the readers.
 */
public class MutableContiguousDoubleSignal implements ISignal {

	private double tStart;
	private double dt;
	private int echNumStart;
	private double[] amplitudes = new double[0];

	@Override
	public double getTStart() {
		return tStart;
	}

	public void setTStart(double tStart) {
		this.tStart = tStart;
	}

	@Override
	public double getDt() {
		return dt;
	}

	public void setDt(double dt) {
		this.dt = dt;
	}

	/** Index of the first sample in the whole acquisition. */
	public int getEchNumStart() {
		return echNumStart;
	}

	public void setEchNumStart(int echNumStart) {
		this.echNumStart = echNumStart;
	}

	public double[] getAmplitudes() {
		return amplitudes;
	}

	public void setAmplitudes(double[] amplitudes) {
		this.amplitudes = amplitudes;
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
