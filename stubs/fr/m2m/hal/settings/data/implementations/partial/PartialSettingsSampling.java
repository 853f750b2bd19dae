// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the sampling offset of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * The sampling offset of one salvo, sent alone.
 */
public class PartialSettingsSampling implements IPartialSettingsGeneratorData {

	public int salvoIdx;
	public double samplingDelayOffset;
}
