// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition trigger and coders, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;

/**
 * The acquisition trigger and coders, sent alone.
 */
public class PartialSettingsAcquisitionTrigger implements IPartialSettingsAcquisitionTrigger {

	public ITrigger trigger;
	public Coder coder;

	@Override
	public ITrigger getTrigger() {
		return trigger;
	}

	@Override
	public Coder getCoder() {
		return coder;
	}
}
