// Replacement for the outside library fr.pelnenia.civa (data): a maximum amplitude and its time of flight, filled by the readers.
package fr.pelnenia.civa.util.data;

/**
 * A maximum amplitude and its time of flight, filled by the readers. Empty: amplitude 0, time NaN.
 */
public class MutableAmpMaxTofData {

	private double amplitudeMax;
	private double tof = Double.NaN;

	public double getAmplitudeMax() {
		return amplitudeMax;
	}

	public void setAmplitudeMax(double amplitudeMax) {
		this.amplitudeMax = amplitudeMax;
	}

	public double getTof() {
		return tof;
	}

	public void setTof(double tof) {
		this.tof = tof;
	}
}
