// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full matrix capture stream of one salvo, enabled alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The full matrix capture stream of one salvo, enabled alone.
 */
public class PartialSettingsDataStreamEnabled implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public boolean isFMCEnabled;
}
