// Replacement for the outside library fr.m2m.hal (ultrasound device layer): builds the trigger of test settings.
package fr.m2m.hal.settings.data.interfaces.generator;

import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * Builds the trigger of test settings.
 */
public interface ITriggerGenerator {

	ITrigger createTrigger();
}
