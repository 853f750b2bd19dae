// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the coder signal decoding modes.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The coder signal decoding modes.
 */
public enum ECoderTopDetectionMode {
	QUADRATURE,
	CLOCK_AND_DIRECTION;
}
