// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full settings of the standard and total focusing firmwares.
package fr.m2m.hal.settings.data.interfaces.full;

import java.util.List;

import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;

/**
 * The full settings of the standard and total focusing firmwares: a list of salvoes.
 */
public interface IFullSettingsDataGeneric extends IFullSettingsData {

	List<ISalvoBase> getSalvoes();

	List<TransducerCalibration> getTransducerCalibrations();

	boolean isSaturationDetectionEnabled();
}
