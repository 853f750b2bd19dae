// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of a sphere (centre and radius).
package fr.pelnenia.v3d.objects;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * The state of a sphere: its centre and its radius.
 */
public class V3DSphereState implements IV3DState {

	private final Point3D center;
	private final double radius;

	public V3DSphereState(Point3D center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	public Point3D getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof V3DSphereState)) {
			return false;
		}
		V3DSphereState s = (V3DSphereState) o;
		return s.radius == radius && (center == null ? s.center == null : center.equals(s.center));
	}

	@Override
	public int hashCode() {
		return (center == null ? 0 : center.hashCode()) * 31 + Double.hashCode(radius);
	}
}
