// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the PRF, transducers and filter of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The PRF, transducers and filter of one salvo, sent alone.
 */
public class PartialSettingsUT implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public double prf;
	public ITransducerEmission transducerEmission;
	public ITransducerReception transducerReception;
	public IFIR fir;
}
