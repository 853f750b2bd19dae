// Replacement for the outside library fr.pelnenia.civa (3D geometry): an immutable coordinate system (origin and axes u, v, w).
package fr.pelnenia.civa.math;

/**
 * Immutable coordinate system: origin (x0, y0, z0) and axes u, v, w, given in absolute
 * coordinates.
 */
public class CoordSystemImm {

	public static final CoordSystemImm OXYZ = new CoordSystemImm(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1);

	private final double[] c;

	public CoordSystemImm(double x0, double y0, double z0, double ux, double uy, double uz, double vx, double vy,
			double vz, double wx, double wy, double wz) {
		this.c = new double[] { x0, y0, z0, ux, uy, uz, vx, vy, vz, wx, wy, wz };
	}

	/** From {x0, y0, z0, ux, uy, uz, vx, vy, vz, wx, wy, wz}. */
	public CoordSystemImm(double[] a) {
		this(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11]);
	}

	public double getX0() {
		return c[0];
	}

	public double getY0() {
		return c[1];
	}

	public double getZ0() {
		return c[2];
	}

	public double getUx() {
		return c[3];
	}

	public double getUy() {
		return c[4];
	}

	public double getUz() {
		return c[5];
	}

	public double getVx() {
		return c[6];
	}

	public double getVy() {
		return c[7];
	}

	public double getVz() {
		return c[8];
	}

	public double getWx() {
		return c[9];
	}

	public double getWy() {
		return c[10];
	}

	public double getWz() {
		return c[11];
	}

	/** The 12 values {x0, y0, z0, u, v, w}. */
	public double[] toArray() {
		return c.clone();
	}

	/**
	 * Turns in place nb points (x, y, z triples, the first at offset) from this system's
	 * coordinates to absolute ones: p = O + x.u + y.v + z.w.
	 */
	public void transform(double[] pts, int nb, int offset) {
		for (int i = 0, p = offset; i < nb; i++, p += 3) {
			double x = pts[p], y = pts[p + 1], z = pts[p + 2];
			pts[p] = c[0] + x * c[3] + y * c[6] + z * c[9];
			pts[p + 1] = c[1] + x * c[4] + y * c[7] + z * c[10];
			pts[p + 2] = c[2] + x * c[5] + y * c[8] + z * c[11];
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CoordSystemImm && java.util.Arrays.equals(c, ((CoordSystemImm) o).c);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(c);
	}
}
