// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a single elliptic element.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A single elliptic element: half axes along X and Y of its frame, centred on the origin; shift
 * is the size of the mark that shows the X direction.
 */
public class V3DDecoupageMonoEllipseState implements IV3DState {

	private final Repere3D repere;
	private final double radiusX;
	private final double radiusY;
	private final double shift;

	public V3DDecoupageMonoEllipseState(Repere3D repere, double radiusX, double radiusY, double shift) {
		this.repere = repere;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.shift = shift;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getRadiusX() {
		return radiusX;
	}

	public double getRadiusY() {
		return radiusY;
	}

	public double getShift() {
		return shift;
	}
}
