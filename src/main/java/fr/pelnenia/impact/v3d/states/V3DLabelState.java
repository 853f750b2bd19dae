package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DState;

import java.util.Objects;

/**
 * State of a label: the point it is anchored to, its text, the direction it is shifted to from
 * the anchor, and the direction of the wall it lies along (null when it lies along none).
 */
public class V3DLabelState implements IV3DState {

	private final Point3D anchor;
	private final String label;
	private final Vecteur3D shiftDirection;
	private final Vecteur3D wallDirection;

	public V3DLabelState(Point3D anchor, String label, Vecteur3D shiftDirection) {
		// A label along no wall: the wall direction is null.
		this(anchor, label, shiftDirection, null);
	}

	public V3DLabelState(Point3D anchor, String label, Vecteur3D shiftDirection, Vecteur3D wallDirection) {
		this.anchor = anchor;
		this.label = label;
		this.shiftDirection = shiftDirection;
		this.wallDirection = wallDirection;
	}

	public Point3D getAnchor() {
		return anchor;
	}

	public String getLabel() {
		return label;
	}

	public Vecteur3D getShiftDirection() {
		return shiftDirection;
	}

	public Vecteur3D getWallDirection() {
		return wallDirection;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DLabelState)) {
			return false;
		}
		V3DLabelState other = (V3DLabelState) obj;
		// All four fields may be null and take part, so a label along no wall differs from an
		// otherwise equal one along a wall.
		return Objects.equals(anchor, other.anchor) && Objects.equals(label, other.label)
				&& Objects.equals(shiftDirection, other.shiftDirection) && Objects.equals(wallDirection, other.wallDirection);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields equals compares, in the same order.
		return Objects.hash(anchor, label, shiftDirection, wallDirection);
	}

}
