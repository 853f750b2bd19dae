// Replacement for the outside library fr.pelnenia.xtools (3D geometry): an immutable vector of space.
package fr.pelnenia.xtools.geom.g3d;

/**
 * Immutable vector (x, y, z).
 */
public class Vector3d {

	private final double x;
	private final double y;
	private final double z;

	public Vector3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
