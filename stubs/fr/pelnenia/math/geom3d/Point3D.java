// Replacement for the outside library fr.pelnenia.math (3D geometry): an immutable point of space.
package fr.pelnenia.math.geom3d;

/**
 * Immutable point (x, y, z).
 */
public class Point3D {

	public static final Point3D ORIGINE = new Point3D(0, 0, 0);

	private final double x;
	private final double y;
	private final double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Point from {x, y, z}. */
	public Point3D(double[] xyz) {
		this(xyz[0], xyz[1], xyz[2]);
	}

	public Point3D(Point3D p) {
		this(p.x, p.y, p.z);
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

	public double[] toArray() {
		return new double[] { x, y, z };
	}

	/** This point moved by v. */
	public Point3D add(Vecteur3D v) {
		return new Point3D(x + v.getX(), y + v.getY(), z + v.getZ());
	}

	/** Image of this point by t. */
	public Point3D transform(Transformation3D t) {
		return t.apply(this);
	}

	public double distance(Point3D p) {
		return distance(this, p);
	}

	public static double distance(Point3D a, Point3D b) {
		return Math.sqrt(distanceAuCarre(a, b));
	}

	public static double distanceAuCarre(Point3D a, Point3D b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double dz = b.z - a.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** Middle of [a, b]. */
	public static Point3D milieu(Point3D a, Point3D b) {
		return new Point3D((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point3D)) {
			return false;
		}
		Point3D p = (Point3D) o;
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0 && Double.compare(z, p.z) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray());
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
