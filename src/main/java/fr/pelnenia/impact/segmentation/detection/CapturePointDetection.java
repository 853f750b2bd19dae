package fr.pelnenia.impact.segmentation.detection;

/**
 * Echo detected on a signal: its amplitude and the sample indices where it starts, where it is
 * centred and where it ends.
 */
public class CapturePointDetection {

	public double amplitude;
	public int numEchMin;
	public int numEchCentral;
	public int numEchMax;

	/**
	 * Stores the values as given; nothing here orders the three indices or checks them against the
	 * signal length.
	 */
	public CapturePointDetection(double amplitude, int numEchMin, int numEchCentral, int numEchMax) {
		this.amplitude = amplitude;
		this.numEchMin = numEchMin;
		this.numEchCentral = numEchCentral;
		this.numEchMax = numEchMax;
	}

}
