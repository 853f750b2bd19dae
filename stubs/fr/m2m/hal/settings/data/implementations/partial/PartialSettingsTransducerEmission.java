// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the emission of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The emission of one salvo, sent alone.
 */
public class PartialSettingsTransducerEmission implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public ITransducerEmission transducerEmission;
}
