// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state of a line zone.
package fr.pelnenia.zonepanel.v3d.objects.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A zone along a segment: from the origin of its frame, of dimX along its X axis.
 */
public class V3DZone1DState implements IV3DState {

	private final Repere3D repere;
	private final double dimX;

	public V3DZone1DState(Repere3D repere, double dimX) {
		this.repere = repere;
		this.dimX = dimX;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getDimX() {
		return dimX;
	}
}
