// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full settings of the adaptive total focusing firmware.
package fr.m2m.hal.settings.data.interfaces.full;

import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

/**
 * The full settings of the adaptive total focusing firmware: one transducer, a water zone and a
 * material zone.
 */
public interface IFullSettingsDataATFM extends IFullSettingsData {

	ITransducerEmission getTransducerEmission();

	ITransducerReception getTransducerReception();

	double getPrf();

	double getSamplingDepth();
}
