/*
 * Holds an arrow's origin point and direction vector, and compares arrows by value, so two arrows
 * with equal origin and direction count as the same state.
 */
package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DState;

import java.util.Objects;

/**
 * State of an arrow: its origin and its direction.
 */
public class V3DArrowState implements IV3DState {

	private final Point3D origin;
	private final Vecteur3D direction;

	public V3DArrowState(Point3D origin, Vecteur3D direction) {
		this.origin = origin;
		this.direction = direction;
	}

	public Point3D getOrigin() {
		return origin;
	}

	public Vecteur3D getDirection() {
		return direction;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false without a separate check.
		if (!(obj instanceof V3DArrowState)) {
			return false;
		}
		V3DArrowState other = (V3DArrowState) obj;
		return Objects.equals(origin, other.origin) && Objects.equals(direction, other.direction);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal arrows get equal hashes.
		return Objects.hash(origin, direction);
	}

}
