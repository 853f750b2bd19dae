// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition trigger types.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The acquisition trigger types.
 */
public enum ETriggerType {
	CONTINUE,
	TIMER,
	CODER_INPUT_1,
	CODER_INPUT_2,
	CODER_INPUT_3;
}
