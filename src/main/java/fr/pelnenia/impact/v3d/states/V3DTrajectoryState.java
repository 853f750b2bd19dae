package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of the trajectory of the probe group: its reference frame and the grid of its positions,
 * firstAxisSize along the scanning axis by secondAxisSize along the second axis, stored scanning
 * axis first.
 */
public class V3DTrajectoryState implements IV3DState {

	/** Kind of trajectory: a single scan line, scan lines over an increment, or a scanned area. */
	public enum ETrajectoryType {
		SIMPLE_SCANNING, SCANNING_AND_INCREMENT, SCANNING_AREA
	}

	private final Repere3D reference;
	/**
	 * Holds firstAxisSize times secondAxisSize positions: 100 along the scanning axis by 5 along
	 * the second axis make 500 points.
	 */
	private final Point3D[] points;
	private final int firstAxisSize;
	private final int secondAxisSize;
	private final ETrajectoryType type;

	public V3DTrajectoryState(Repere3D reference, Point3D[] points, int firstAxisSize, int secondAxisSize, ETrajectoryType type) {
		this.reference = reference;
		this.points = points;
		this.firstAxisSize = firstAxisSize;
		this.secondAxisSize = secondAxisSize;
		this.type = type;
	}

	public Repere3D getReference() {
		return reference;
	}

	public Point3D[] getPoints() {
		return points;
	}

	public int getFirstAxisSize() {
		return firstAxisSize;
	}

	public int getSecondAxisSize() {
		return secondAxisSize;
	}

	public ETrajectoryType getType() {
		return type;
	}

}
