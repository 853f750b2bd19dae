// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the timing and size computed for the settings.
package fr.m2m.hal;

/**
 * What the device computes for a set of settings: frame size, shots, PRF limits and speed.
 */
public interface IAcquisitionInformation {

	int getFrameSize();

	int getSalvoCount();

	ISalvoAcquisitionInformation getSalvoAcquisitonInformation(int index);

	int getShotCount();

	double getPRFShotUTMax();

	double getProcessTriggerDuration();

	double getProcessTriggerDurationFromPRF();

	double getPRFOptimum();

	double getPRFMin();

	double getMechanicalSpeedMax();
}
