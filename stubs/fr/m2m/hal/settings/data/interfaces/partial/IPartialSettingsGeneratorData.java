// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a part of the settings changed alone.
package fr.m2m.hal.settings.data.interfaces.partial;

/**
 * A part of the settings that is sent alone, over settings already configured.
 */
public interface IPartialSettingsGeneratorData {
}
