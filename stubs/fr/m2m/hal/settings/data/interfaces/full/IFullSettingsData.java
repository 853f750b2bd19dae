// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full settings sent to the device.
package fr.m2m.hal.settings.data.interfaces.full;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * The full settings of an acquisition: trigger, coders and the data of the firmware kind.
 */
public interface IFullSettingsData {

	ITrigger getTrigger();

	Coder getCoder();

	boolean isAcquisitionAutoStop();
}
