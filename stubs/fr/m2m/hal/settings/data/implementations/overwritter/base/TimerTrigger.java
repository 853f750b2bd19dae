// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a trigger whose timer frequency is changed.
package fr.m2m.hal.settings.data.implementations.overwritter.base;

import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;

/**
 * A trigger that gives the values of another trigger, with another timer frequency.
 */
public class TimerTrigger implements ITrigger {

	private final ITrigger trigger;
	private final double timerFrequency;

	public TimerTrigger(ITrigger trigger, double timerFrequency) {
		this.trigger = trigger;
		this.timerFrequency = timerFrequency;
	}

	@Override
	public ETriggerType getType() {
		return trigger == null ? ETriggerType.TIMER : trigger.getType();
	}

	@Override
	public double getTimerFrequency() {
		return timerFrequency;
	}

	@Override
	public double getCoderStep() {
		return trigger == null ? 0 : trigger.getCoderStep();
	}
}
