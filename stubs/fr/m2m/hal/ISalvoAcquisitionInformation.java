// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the timing of one salvo.
package fr.m2m.hal;

/**
 * The timing computed by the device for one salvo.
 */
public interface ISalvoAcquisitionInformation {

	double getPRFShotUTMax();

	double getProcessTriggerDuration();

	double getProcessTriggerDurationFromPRF();
}
