// Replacement for the outside library fr.m2m.hal (ultrasound device layer): adaptive total focusing settings with parts sent alone laid over them.
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * Full settings of the adaptive total focusing firmware with partial settings laid over them: a
 * trigger part replaces the trigger and the coders; the other parts change nothing these settings
 * show.
 */
public class FullSettingsDataATFMAgregator implements IFullSettingsDataATFM {

	private final IFullSettingsDataATFM settings;
	private IPartialSettingsAcquisitionTrigger triggerSettings;

	public FullSettingsDataATFMAgregator(IFullSettingsDataATFM settings) {
		this.settings = settings;
	}

	public void setPartialSettings(IPartialSettingsGeneratorData partial) {
		if (partial instanceof IPartialSettingsAcquisitionTrigger)
			triggerSettings = (IPartialSettingsAcquisitionTrigger) partial;
	}

	@Override
	public ITrigger getTrigger() {
		return triggerSettings != null && triggerSettings.getTrigger() != null ? triggerSettings.getTrigger() : settings.getTrigger();
	}

	@Override
	public Coder getCoder() {
		return triggerSettings != null && triggerSettings.getCoder() != null ? triggerSettings.getCoder() : settings.getCoder();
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
