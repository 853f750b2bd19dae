// Replacement for the outside library fr.pelnenia.math (3D geometry): an immutable vector of space.
package fr.pelnenia.math.geom3d;

/**
 * Immutable vector (x, y, z).
 */
public class Vecteur3D {

	public static final Vecteur3D NUL = new Vecteur3D(0, 0, 0);
	public static final Vecteur3D VX = new Vecteur3D(1, 0, 0);
	public static final Vecteur3D VY = new Vecteur3D(0, 1, 0);
	public static final Vecteur3D VZ = new Vecteur3D(0, 0, 1);

	private final double x;
	private final double y;
	private final double z;

	public Vecteur3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Vector from {x, y, z}. */
	public Vecteur3D(double[] xyz) {
		this(xyz[0], xyz[1], xyz[2]);
	}

	/** Vector from a to b. */
	public Vecteur3D(Point3D a, Point3D b) {
		this(b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ());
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

	public Vecteur3D add(Vecteur3D v) {
		return new Vecteur3D(x + v.x, y + v.y, z + v.z);
	}

	public Vecteur3D sub(Vecteur3D v) {
		return new Vecteur3D(x - v.x, y - v.y, z - v.z);
	}

	public Vecteur3D mult(double k) {
		return new Vecteur3D(x * k, y * k, z * k);
	}

	/** Opposite vector. */
	public Vecteur3D inv() {
		return new Vecteur3D(-x, -y, -z);
	}

	public double dot(Vecteur3D v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public Vecteur3D cross(Vecteur3D v) {
		return new Vecteur3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public double longueur() {
		return Math.sqrt(longueurAuCarre());
	}

	public double longueurAuCarre() {
		return x * x + y * y + z * z;
	}

	public boolean estNul() {
		return x == 0 && y == 0 && z == 0;
	}

	/** Vector of length 1 in the same direction (the null vector stays null). */
	public Vecteur3D normalize() {
		double l = longueur();
		return l == 0 ? this : mult(1 / l);
	}

	/** Unsigned angle between this vector and v, in radians, in [0, PI]. */
	public double angle(Vecteur3D v) {
		return Math.atan2(cross(v).longueur(), dot(v));
	}

	/** Orthogonal projection of this vector on the direction of v. */
	public Vecteur3D projectOn(Vecteur3D v) {
		double l2 = v.longueurAuCarre();
		return l2 == 0 ? NUL : v.mult(dot(v) / l2);
	}

	/** This vector turned by angle (radians) around the X axis. */
	public Vecteur3D rotateX(double angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new Vecteur3D(x, c * y - s * z, s * y + c * z);
	}

	/** Image of this vector by t (translation part left out). */
	public Vecteur3D transform(Transformation3D t) {
		return t.apply(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vecteur3D)) {
			return false;
		}
		Vecteur3D v = (Vecteur3D) o;
		return Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0 && Double.compare(z, v.z) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray());
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + ", " + z + "]";
	}
}
