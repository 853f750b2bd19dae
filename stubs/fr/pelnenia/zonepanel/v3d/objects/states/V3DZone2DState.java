// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state of a surface zone (a rectangle in a frame).
package fr.pelnenia.zonepanel.v3d.objects.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A rectangular zone of dimX by dimY in the XY plane of its frame, from its origin; an Athena zone
 * is drawn without its coloured Y edges.
 */
public class V3DZone2DState implements IV3DState {

	private final Repere3D repere;
	private final double dimX;
	private final double dimY;
	private final boolean zoneAthena;

	public V3DZone2DState(Repere3D repere, double dimX, double dimY, boolean zoneAthena) {
		this.repere = repere;
		this.dimX = dimX;
		this.dimY = dimY;
		this.zoneAthena = zoneAthena;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getDimX() {
		return dimX;
	}

	public double getDimY() {
		return dimY;
	}

	public boolean isZoneAthena() {
		return zoneAthena;
	}
}
