// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the amplitude calibration of a source.
package fr.pelnenia.civavisu.src.ibst.calib;

/**
 * Amplitude calibration of a source: the reference amplitude, an offset and a gain in dB added to
 * the displayed amplitudes, and a name.
 */
public class IbstSrcCalibration {

	private final double ampReference;
	private final double offsetDb;
	private final double gainDb;
	private final String name;

	private IbstSrcCalibration(double ampReference, double offsetDb, double gainDb, String name) {
		this.ampReference = ampReference;
		this.offsetDb = offsetDb;
		this.gainDb = gainDb;
		this.name = name;
	}

	public static IbstSrcCalibration build(double ampReference, double offsetDb, double gainDb, String name) {
		return new IbstSrcCalibration(ampReference, offsetDb, gainDb, name);
	}

	public double getAmpReference() {
		return ampReference;
	}

	public double getOffsetDb() {
		return offsetDb;
	}

	public double getGainDb() {
		return gainDb;
	}

	public String getName() {
		return name;
	}
}
