// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a probe wedge curved to fit a cylinder.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.math.geom3d.Repere3D;

/**
 * A wedge like {@link V3DPlaneWedgeState} whose bottom face is curved to fit a cylinder of radius
 * extRadius, concave or convex, its axis along or across the wedge.
 */
public class V3DCylindricalWedgeState extends V3DPlaneWedgeState {

	/** Whether the bottom face is hollow (fits the outside of a cylinder) or bulging. */
	public enum ECylinderShape {
		Concave, Convex
	}

	/** The cylinder axis with respect to the wedge's X axis. */
	public enum ECylinderAxis {
		Parallel, Perpendicular
	}

	private final ECylinderShape shape;
	private final ECylinderAxis axis;
	private final double extRadius;

	public V3DCylindricalWedgeState(Repere3D repere, double leftLength, double rightLength, double width, double angle,
			double height, double length, ECylinderShape shape, ECylinderAxis axis, double extRadius) {
		super(repere, leftLength, rightLength, width, angle, height, length);
		this.shape = shape;
		this.axis = axis;
		this.extRadius = extRadius;
	}

	public ECylinderShape getShape() {
		return shape;
	}

	public ECylinderAxis getAxis() {
		return axis;
	}

	public double getExtRadius() {
		return extRadius;
	}
}
