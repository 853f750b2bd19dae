// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a trigger that fires continuously.
package fr.m2m.hal.settings.data.implementations.generator;

import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.generator.ITriggerGenerator;

/**
 * Builds a trigger that fires continuously.
 */
public class TriggerContinueGenerator implements ITriggerGenerator {

	@Override
	public ITrigger createTrigger() {
		Trigger trigger = new Trigger();
		trigger.type = ETriggerType.CONTINUE;
		return trigger;
	}
}
