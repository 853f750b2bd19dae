// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the peak detection modes of a gate.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The peak detection modes of a gate.
 */
public enum EPeakDetectionMode {
	PEAK_MAX,
	FIRST_PEAK,
	LAST_PEAK,
	PEAK_MAX_THRESHOLD_CROSSING,
	FIRST_PEAK_THRESHOLD_CROSSING;
}
