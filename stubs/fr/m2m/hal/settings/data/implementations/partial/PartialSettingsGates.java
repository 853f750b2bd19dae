// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the gates of one salvo, sent alone.
package fr.m2m.hal.settings.data.implementations.partial;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGates;

/**
 * The gates of one salvo, sent alone.
 */
public class PartialSettingsGates implements IPartialSettingsGates {

	public int salvoIdx;
	public final List<IGate> gates = new ArrayList<>();
	public final List<Integer> gateIdUsedForCScan = new ArrayList<>();

	@Override
	public int getSalvoIdx() {
		return salvoIdx;
	}

	@Override
	public List<IGate> getGates() {
		return gates;
	}
}
