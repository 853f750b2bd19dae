// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state of a volume zone (a box in a frame).
package fr.pelnenia.zonepanel.v3d.objects.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A box zone of dimX by dimY by dimZ along the axes of its frame, from its origin.
 */
public class V3DZone3DState implements IV3DState {

	private final Repere3D repere;
	private final double dimX;
	private final double dimY;
	private final double dimZ;

	public V3DZone3DState(Repere3D repere, double dimX, double dimY, double dimZ) {
		this.repere = repere;
		this.dimX = dimX;
		this.dimY = dimY;
		this.dimZ = dimZ;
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

	public double getDimZ() {
		return dimZ;
	}
}
