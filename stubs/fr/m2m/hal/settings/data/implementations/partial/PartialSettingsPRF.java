// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the pulse repetition frequency of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The pulse repetition frequency of one salvo, sent alone.
 */
public class PartialSettingsPRF implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public double prf;
}
