// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a single rectangular element.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A single rectangular element: length along X and width along Y of its frame, centred on the
 * origin; shift is the size of the mark that shows the X direction.
 */
public class V3DDecoupageMonoRectangleState implements IV3DState {

	private final Repere3D repere;
	private final double length;
	private final double width;
	private final double shift;

	public V3DDecoupageMonoRectangleState(Repere3D repere, double length, double width, double shift) {
		this.repere = repere;
		this.length = length;
		this.width = width;
		this.shift = shift;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getLength() {
		return length;
	}

	public double getWidth() {
		return width;
	}

	public double getShift() {
		return shift;
	}
}
