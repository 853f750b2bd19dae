/*
 * Holds a linear dimension between two points, with its label, shift direction and display unit.
 * equals and hashCode cover all five fields, so a change in any of them makes a different state.
 */
package fr.pelnenia.impact.v3d.states.dimension;

import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DState;

import java.util.Objects;

/**
 * State of a linear dimension between two points: its label, the direction it is shifted to
 * from the measured segment, and the unit its length is shown in.
 */
public class V3DDimensionState implements IV3DState {

	private final String label;
	private final Point3D point1;
	private final Point3D point2;
	private final Vecteur3D shiftDirection;
	private final EnumUnit distanceUnit;

	public V3DDimensionState(String label, Point3D point1, Point3D point2, Vecteur3D shiftDirection, EnumUnit distanceUnit) {
		this.label = label;
		this.point1 = point1;
		this.point2 = point2;
		this.shiftDirection = shiftDirection;
		this.distanceUnit = distanceUnit;
	}

	public String getLabel() {
		return label;
	}

	public Point3D getPoint1() {
		return point1;
	}

	public Point3D getPoint2() {
		return point2;
	}

	public Vecteur3D getShiftDirection() {
		return shiftDirection;
	}

	public EnumUnit getDistanceUnit() {
		return distanceUnit;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof V3DDimensionState)) {
			return false;
		}
		V3DDimensionState other = (V3DDimensionState) obj;
		// Objects.equals lets any of the object fields be null on either side. The unit is an
		// enum, so == is enough to compare it.
		return Objects.equals(label, other.label) && Objects.equals(point1, other.point1)
				&& Objects.equals(point2, other.point2) && Objects.equals(shiftDirection, other.shiftDirection)
				&& distanceUnit == other.distanceUnit;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal states always share a hash. A
		// null field still hashes without error.
		return Objects.hash(label, point1, point2, shiftDirection, distanceUnit);
	}

}
