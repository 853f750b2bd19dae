// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the trigger and coders changed alone.
package fr.m2m.hal.settings.data.interfaces.partial;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * The acquisition trigger and the coders.
 */
public interface IPartialSettingsAcquisitionTrigger extends IPartialSettingsGeneratorData {

	ITrigger getTrigger();

	Coder getCoder();
}
