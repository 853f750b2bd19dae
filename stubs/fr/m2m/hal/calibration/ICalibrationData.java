// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a calibration table.
package fr.m2m.hal.calibration;

/**
 * A calibration table of the device (gain per channel or per step).
 */
public interface ICalibrationData {

	double[] getData();

	void setData(double[] data);
}
