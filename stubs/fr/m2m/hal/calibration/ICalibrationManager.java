// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the calibration tables of the device.
package fr.m2m.hal.calibration;

/**
 * Reads and writes the calibration tables of the device.
 */
public interface ICalibrationManager {

	/** The kinds of calibration table. */
	enum Type {
		PA_GAIN, UT_GAIN
	}

	ICalibrationData getCalibrationTable(Type type, int index);

	void setCalibrationTable(Type type, int index, ICalibrationData data, boolean reset);

	boolean hasCalibration(Type type, int index);

	void resetCalibration(Type type, int index);
}
