// Replacement for the outside library fr.m2m.hal (ultrasound device layer): full settings that change some values of other settings.
package fr.m2m.hal.settings.data.implementations.overwritter.base;

import java.util.List;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * Full settings of the standard and total focusing firmwares that give the values of other
 * settings; subclasses change some of them.
 */
public abstract class AFullSettingsDataGenericOverwritter implements IFullSettingsDataGeneric {

	private final IFullSettingsDataGeneric settings;

	protected AFullSettingsDataGenericOverwritter(IFullSettingsDataGeneric settings) {
		this.settings = settings;
	}

	/** The settings whose values are given. */
	public IFullSettingsDataGeneric getSettings() {
		return settings;
	}

	@Override
	public ITrigger getTrigger() {
		return settings.getTrigger();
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
