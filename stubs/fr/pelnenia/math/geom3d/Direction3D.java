// Replacement for the outside library fr.pelnenia.math (3D geometry): an immutable unit direction of space.
package fr.pelnenia.math.geom3d;

/**
 * Immutable direction: a vector of length 1.
 */
public class Direction3D {

	public static final Direction3D DX = new Direction3D(1, 0, 0);
	public static final Direction3D DY = new Direction3D(0, 1, 0);
	public static final Direction3D DZ = new Direction3D(0, 0, 1);

	private final double x;
	private final double y;
	private final double z;

	/** Direction of (x, y, z), normalized. */
	public Direction3D(double x, double y, double z) {
		double l = Math.sqrt(x * x + y * y + z * z);
		if (l == 0) {
			throw new IllegalArgumentException("null direction");
		}
		this.x = x / l;
		this.y = y / l;
		this.z = z / l;
	}

	public Direction3D(Vecteur3D v) {
		this(v.getX(), v.getY(), v.getZ());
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

	/** The unit vector of this direction. */
	public Vecteur3D getVecteur() {
		return new Vecteur3D(x, y, z);
	}

	/** Vector of length k along this direction. */
	public Vecteur3D mult(double k) {
		return new Vecteur3D(x * k, y * k, z * k);
	}

	/** Opposite direction. */
	public Direction3D inv() {
		return new Direction3D(-x, -y, -z);
	}

	public double dot(Direction3D d) {
		return x * d.x + y * d.y + z * d.z;
	}

	public double dot(Vecteur3D v) {
		return x * v.getX() + y * v.getY() + z * v.getZ();
	}

	/** Direction of the cross product (the two directions must not be parallel). */
	public Direction3D cross(Direction3D d) {
		return new Direction3D(y * d.z - z * d.y, z * d.x - x * d.z, x * d.y - y * d.x);
	}

	/** Unsigned angle between the two directions, in radians. */
	public double angle(Direction3D d) {
		return getVecteur().angle(d.getVecteur());
	}

	/** Signed angle from this direction to d, seen around the axis. */
	public double angle(Direction3D d, Direction3D axis) {
		Vecteur3D c = getVecteur().cross(d.getVecteur());
		double a = Math.atan2(c.longueur(), dot(d));
		return c.dot(axis.getVecteur()) < 0 ? -a : a;
	}

	/** Image of this direction by t (translation part left out). */
	public Direction3D transform(Transformation3D t) {
		return new Direction3D(t.apply(getVecteur()));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Direction3D)) {
			return false;
		}
		Direction3D d = (Direction3D) o;
		return Double.compare(x, d.x) == 0 && Double.compare(y, d.y) == 0 && Double.compare(z, d.z) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray());
	}

	@Override
	public String toString() {
		return "<" + x + ", " + y + ", " + z + ">";
	}
}
