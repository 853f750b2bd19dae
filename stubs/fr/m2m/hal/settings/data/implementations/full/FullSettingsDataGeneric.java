// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full settings of the standard and total focusing firmwares.
package fr.m2m.hal.settings.data.implementations.full;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * The full settings of the standard and total focusing firmwares.
 */
public class FullSettingsDataGeneric implements IFullSettingsDataGeneric {

	public ITrigger trigger;
	public Coder coder;
	public boolean acquisitionAutoStop;
	public boolean isSaturationDetectionEnabled;
	public final List<TransducerCalibration> transducerCalibrations = new ArrayList<>();
	public final List<ISalvoBase> salvoes = new ArrayList<>();

	@Override
	public ITrigger getTrigger() {
		return trigger;
	}

	@Override
	public Coder getCoder() {
		return coder;
	}

	@Override
	public boolean isAcquisitionAutoStop() {
		return acquisitionAutoStop;
	}

	@Override
	public List<ISalvoBase> getSalvoes() {
		return salvoes;
	}

	@Override
	public List<TransducerCalibration> getTransducerCalibrations() {
		return transducerCalibrations;
	}

	@Override
	public boolean isSaturationDetectionEnabled() {
		return isSaturationDetectionEnabled;
	}
}
