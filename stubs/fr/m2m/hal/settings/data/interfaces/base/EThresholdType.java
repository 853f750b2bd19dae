// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the threshold types of a gate.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The threshold types of a gate.
 */
public enum EThresholdType {
	ABSOLUTE,
	POSITIVE,
	NEGATIVE;
}
