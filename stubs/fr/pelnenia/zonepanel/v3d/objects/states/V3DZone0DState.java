// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state of a point zone.
package fr.pelnenia.zonepanel.v3d.objects.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A zone reduced to a point: the origin of its frame.
 */
public class V3DZone0DState implements IV3DState {

	private final Repere3D repere;

	public V3DZone0DState(Repere3D repere) {
		this.repere = repere;
	}

	public Repere3D getRepere() {
		return repere;
	}
}
