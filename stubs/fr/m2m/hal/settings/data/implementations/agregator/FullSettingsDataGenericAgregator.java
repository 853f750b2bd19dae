// Replacement for the outside library fr.m2m.hal (ultrasound device layer): full settings with parts sent alone laid over them.
package fr.m2m.hal.settings.data.implementations.agregator;

import java.util.ArrayList;
import java.util.Collections;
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
 * a trigger part replaces the trigger and the coders, the other parts are kept in order for the
 * device.
 */
public class FullSettingsDataGenericAgregator implements IFullSettingsDataGeneric {

	private final IFullSettingsDataGeneric settings;
	private final List<IPartialSettingsGeneratorData> partialSettings = new ArrayList<>();
	private IPartialSettingsAcquisitionTrigger triggerSettings;

	public FullSettingsDataGenericAgregator(IFullSettingsDataGeneric settings) {
		this.settings = settings;
	}

	public void setPartialSettings(IPartialSettingsGeneratorData partial) {
		if (partial instanceof IPartialSettingsAcquisitionTrigger)
			triggerSettings = (IPartialSettingsAcquisitionTrigger) partial;
		else
			partialSettings.add(partial);
	}

	/** The partial settings other than the trigger, in the order they were set. */
	public List<IPartialSettingsGeneratorData> getPartialSettings() {
		return Collections.unmodifiableList(partialSettings);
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
		return settings.getSalvoes();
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
