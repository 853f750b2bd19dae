// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): amplitudes in dB after a calibration.
package fr.pelnenia.civavisu.src.ibst.calib;

import fr.pelnenia.common.util.units.IUnit;

/**
 * Amplitudes in dB relative to the reference amplitude of a calibration, with the calibration's
 * offset and gain and a further gain and offset added: displayed = 20 log10(raw / reference) +
 * offsets + gains.
 */
public class CalibratedAmplitudeDbUnit implements IUnit {

	private final IbstSrcCalibration calibration;
	private final double shiftDb;

	public CalibratedAmplitudeDbUnit(IbstSrcCalibration calibration, double gainDb, double offsetDb) {
		this.calibration = calibration;
		this.shiftDb = calibration.getOffsetDb() + calibration.getGainDb() + gainDb + offsetDb;
	}

	@Override
	public String getName() {
		return "dB";
	}

	@Override
	public double getDisplayed(double raw) {
		return 20 * Math.log10(raw / calibration.getAmpReference()) + shiftDb;
	}

	@Override
	public double getRaw(double displayed) {
		return calibration.getAmpReference() * Math.pow(10, (displayed - shiftDb) / 20);
	}
}
