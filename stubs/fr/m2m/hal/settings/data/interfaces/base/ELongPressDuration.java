// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the long press durations of a coder button.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The long press durations of a coder button.
 */
public enum ELongPressDuration {
	LPD_1_SECOND,
	LPD_2_SECONDS,
	LPD_3_SECONDS;
}
