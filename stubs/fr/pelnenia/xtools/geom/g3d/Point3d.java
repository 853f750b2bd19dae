// Replacement for the outside library fr.pelnenia.xtools (3D geometry): an immutable point of space.
package fr.pelnenia.xtools.geom.g3d;

/**
 * Immutable point (x, y, z).
 */
public class Point3d {

	private final double x;
	private final double y;
	private final double z;

	public Point3d(double x, double y, double z) {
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

	public double distance(Point3d p) {
		double dx = p.x - x, dy = p.y - y, dz = p.z - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
