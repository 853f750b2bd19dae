// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a trigger that fires on a timer for the display.
package fr.m2m.hal.settings.data.implementations.generator;

import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.generator.ITriggerGenerator;

/**
 * Builds a trigger that fires on a timer of timerFrequency (Hz).
 */
public class TriggerDisplayOnTimerGenerator implements ITriggerGenerator {

	public double timerFrequency;

	@Override
	public ITrigger createTrigger() {
		Trigger trigger = new Trigger();
		trigger.type = ETriggerType.TIMER;
		trigger.timerFrequency = timerFrequency;
		trigger.visualizationTimerFrequency = timerFrequency;
		return trigger;
	}
}
