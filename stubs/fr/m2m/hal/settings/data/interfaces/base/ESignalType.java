// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the signal types (radio frequency or envelope).
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The signal types (radio frequency or envelope).
 */
public enum ESignalType {
	HF,
	ENVELOPE;
}
