// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the gates of one salvo changed alone.
package fr.m2m.hal.settings.data.interfaces.partial;

import java.util.List;

import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * The gates of one salvo.
 */
public interface IPartialSettingsGates extends IPartialSettingsGeneratorData {

	int getSalvoIdx();

	List<IGate> getGates();
}
