// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition trigger of the settings.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * What triggers an acquisition: continuously, on a timer or on a coder step.
 */
public interface ITrigger {

	ETriggerType getType();

	double getTimerFrequency();

	double getCoderStep();
}
