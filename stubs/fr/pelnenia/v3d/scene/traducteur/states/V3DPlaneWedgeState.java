// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a flat probe wedge (its dimensions and angle).
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * A flat wedge in its frame: the probe face (origin, XY plane) reaches leftLength before and
 * rightLength after the origin along X, width along Y; it is tilted by angle (radians) around Y
 * and stands at height above the bottom face, whose length along X is length.
 */
public class V3DPlaneWedgeState implements IV3DState {

	private final Repere3D repere;
	private final double leftLength;
	private final double rightLength;
	private final double width;
	private final double angle;
	private final double height;
	private final double length;

	public V3DPlaneWedgeState(Repere3D repere, double leftLength, double rightLength, double width, double angle,
			double height, double length) {
		this.repere = repere;
		this.leftLength = leftLength;
		this.rightLength = rightLength;
		this.width = width;
		this.angle = angle;
		this.height = height;
		this.length = length;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public double getLeftLength() {
		return leftLength;
	}

	public double getRightLength() {
		return rightLength;
	}

	public double getWidth() {
		return width;
	}

	public double getAngle() {
		return angle;
	}

	public double getHeight() {
		return height;
	}

	public double getLength() {
		return length;
	}
}
