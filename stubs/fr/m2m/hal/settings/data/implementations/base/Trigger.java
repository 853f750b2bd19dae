// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the acquisition trigger.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * What triggers an acquisition: type, timer frequency (Hz) and coder step.
 */
public class Trigger implements ITrigger {

	/** The timer frequency used while only visualizing. */
	public double visualizationTimerFrequency = 25;
	public ETriggerType type = ETriggerType.CONTINUE;
	public double timerFrequency;
	public double coderStep;
	public boolean inhibActive;

	@Override
	public ETriggerType getType() {
		return type;
	}

	@Override
	public double getTimerFrequency() {
		return timerFrequency;
	}

	@Override
	public double getCoderStep() {
		return coderStep;
	}
}
