// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition modes.
package fr.m2m.hal;

/**
 * The acquisition modes.
 */
public enum EAcquisitionMode {
	VISUALIZATION,
	VISUALIZATION_WITH_LOSSLESS,
	RECORDING,
	RECORDING_PAUSED,
	RECORDING_SNAPSHOT;

	/**
	 * True for the modes that write frames to the acquisition file.
	 */
	public boolean isRecordingMode() {
		return this == RECORDING || this == RECORDING_PAUSED || this == RECORDING_SNAPSHOT;
	}
}
