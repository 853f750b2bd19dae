// Replacement for the outside library fr.m2m.hal (ultrasound device layer): full settings with parts sent alone laid over them.
package fr.m2m.hal.settings.data.implementations.agregator;

import java.util.List;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * Full settings of the standard and total focusing firmwares with partial settings laid over them:
 * a trigger part replaces the trigger and the coders, the other parts are laid over the salvo they
 * name (see {@link PartialSettingsApplier}).
 */
public class FullSettingsDataGenericAgregator implements IFullSettingsDataGeneric {

	private final IFullSettingsDataGeneric settings;
	private IPartialSettingsAcquisitionTrigger triggerSettings;
	private List<ISalvoBase> salvoes;

	public FullSettingsDataGenericAgregator(IFullSettingsDataGeneric settings) {
		this.settings = settings;
	}

	public void setPartialSettings(IPartialSettingsGeneratorData partial) {
		if (partial instanceof IPartialSettingsAcquisitionTrigger)
			triggerSettings = (IPartialSettingsAcquisitionTrigger) partial;
		else
			salvoes = PartialSettingsApplier.apply(getSalvoes(), partial);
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
	public List<ISalvoBase> getSalvoes() {
		return salvoes != null ? salvoes : settings.getSalvoes();
	}

	@Override
	public List<TransducerCalibration> getTransducerCalibrations() {
		return settings.getTransducerCalibrations();
	}

	@Override
	public boolean isSaturationDetectionEnabled() {
		return settings.isSaturationDetectionEnabled();
	}
}
