// Replacement for the outside library fr.m2m.hal (ultrasound device layer): adaptive total focusing settings with another timer frequency.
package fr.m2m.hal.settings.data.implementations.overwritter.timer;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.overwritter.base.TimerTrigger;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;

/**
 * Full settings of the adaptive total focusing firmware whose trigger timer runs at the given
 * frequency (Hz).
 */
public class FullSettingsDataATFMTimerOverwritter implements IFullSettingsDataATFM {

	private final IFullSettingsDataATFM settings;
	private final double timerFrequency;

	public FullSettingsDataATFMTimerOverwritter(IFullSettingsDataATFM settings, double timerFrequency) {
		this.settings = settings;
		this.timerFrequency = timerFrequency;
	}

	@Override
	public ITrigger getTrigger() {
		return new TimerTrigger(settings.getTrigger(), timerFrequency);
	}

	@Override
	public Coder getCoder() {
		return settings.getCoder();
	}

	@Override
	public boolean isAcquisitionAutoStop() {
		return settings.isAcquisitionAutoStop();
	}

	@Override
	public ITransducerEmission getTransducerEmission() {
		return settings.getTransducerEmission();
	}

	@Override
	public ITransducerReception getTransducerReception() {
		return settings.getTransducerReception();
	}

	@Override
	public double getPrf() {
		return settings.getPrf();
	}

	@Override
	public double getSamplingDepth() {
		return settings.getSamplingDepth();
	}
}
