// Replacement for the outside library fr.m2m.hal (ultrasound device layer): full settings with another timer frequency.
package fr.m2m.hal.settings.data.implementations.overwritter.timer;

import fr.m2m.hal.settings.data.implementations.overwritter.base.AFullSettingsDataGenericOverwritter;
import fr.m2m.hal.settings.data.implementations.overwritter.base.TimerTrigger;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * Full settings of the standard and total focusing firmwares whose trigger timer runs at the given
 * frequency (Hz).
 */
public class FullSettingsDataGenericTimerOverwritter extends AFullSettingsDataGenericOverwritter {

	private final double timerFrequency;

	public FullSettingsDataGenericTimerOverwritter(IFullSettingsDataGeneric settings, double timerFrequency) {
		super(settings);
		this.timerFrequency = timerFrequency;
	}

	@Override
	public ITrigger getTrigger() {
		return new TimerTrigger(super.getTrigger(), timerFrequency);
	}
}
