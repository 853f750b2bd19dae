// Replacement for the outside library fr.pelnenia.math (3D geometry): affine transformations of space (4x4 matrices).
package fr.pelnenia.math.geom3d;

/**
 * Immutable affine transformation, kept as the 3x4 upper part of a 4x4 homogeneous matrix.
 * {@code a.mult(b)} is the matrix product: applied to a point, b acts first, then a.
 */
public class Transformation3D {

	/** Row-major 3x4: m[r][0..2] linear part, m[r][3] translation. */
	private final double[][] m;

	private Transformation3D(double[][] m) {
		this.m = m;
	}

	public static Transformation3D identity() {
		return new Transformation3D(new double[][] { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 } });
	}

	public static Transformation3D translation(Vecteur3D v) {
		return new Transformation3D(new double[][] { { 1, 0, 0, v.getX() }, { 0, 1, 0, v.getY() }, { 0, 0, 1, v.getZ() } });
	}

	public static Transformation3D scale(double s) {
		return scale(s, s, s);
	}

	public static Transformation3D scale(double sx, double sy, double sz) {
		return new Transformation3D(new double[][] { { sx, 0, 0, 0 }, { 0, sy, 0, 0 }, { 0, 0, sz, 0 } });
	}

	/** Rotation by angle (radians, right hand) around the axis through the origin. */
	public static Transformation3D rotation(Vecteur3D axe, double angle) {
		Vecteur3D u = axe.normalize();
		double x = u.getX(), y = u.getY(), z = u.getZ();
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
		return new Transformation3D(new double[][] {
				{ t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0 },
				{ t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0 },
				{ t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0 } });
	}

	public static Transformation3D rotation(Direction3D axe, double angle) {
		return rotation(axe.getVecteur(), angle);
	}

	/** Rotation by angle (radians) around the axis through centre. */
	public static Transformation3D rotation(Point3D centre, Vecteur3D axe, double angle) {
		Vecteur3D c = new Vecteur3D(Point3D.ORIGINE, centre);
		return translation(c).mult(rotation(axe, angle)).mult(translation(c.inv()));
	}

	public static Transformation3D rotation(Point3D centre, Direction3D axe, double angle) {
		return rotation(centre, axe.getVecteur(), angle);
	}

	/** From the coordinates in frame r to the absolute ones. */
	public static Transformation3D repere(Repere3D r) {
		Vecteur3D vx = r.getVx(), vy = r.getVy(), vz = r.getVz();
		Point3D o = r.getOrigine();
		return new Transformation3D(new double[][] {
				{ vx.getX(), vy.getX(), vz.getX(), o.getX() },
				{ vx.getY(), vy.getY(), vz.getY(), o.getY() },
				{ vx.getZ(), vy.getZ(), vz.getZ(), o.getZ() } });
	}

	/** From the absolute coordinates to the ones in frame r. */
	public static Transformation3D repereInv(Repere3D r) {
		return repere(r).inverse();
	}

	/** Matrix product this x t: t acts first. */
	public Transformation3D mult(Transformation3D t) {
		double[][] r = new double[3][4];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				double s = j == 3 ? m[i][3] : 0;
				for (int k = 0; k < 3; k++) {
					s += m[i][k] * t.m[k][j];
				}
				r[i][j] = s;
			}
		}
		return new Transformation3D(r);
	}

	/** The inverse transformation. */
	public Transformation3D inverse() {
		double a = m[0][0], b = m[0][1], c = m[0][2];
		double d = m[1][0], e = m[1][1], f = m[1][2];
		double g = m[2][0], h = m[2][1], k = m[2][2];
		double det = a * (e * k - f * h) - b * (d * k - f * g) + c * (d * h - e * g);
		if (det == 0) {
			throw new ArithmeticException("transformation not invertible");
		}
		double[][] r = new double[3][4];
		r[0][0] = (e * k - f * h) / det;
		r[0][1] = (c * h - b * k) / det;
		r[0][2] = (b * f - c * e) / det;
		r[1][0] = (f * g - d * k) / det;
		r[1][1] = (a * k - c * g) / det;
		r[1][2] = (c * d - a * f) / det;
		r[2][0] = (d * h - e * g) / det;
		r[2][1] = (b * g - a * h) / det;
		r[2][2] = (a * e - b * d) / det;
		for (int i = 0; i < 3; i++) {
			r[i][3] = -(r[i][0] * m[0][3] + r[i][1] * m[1][3] + r[i][2] * m[2][3]);
		}
		return new Transformation3D(r);
	}

	public Point3D apply(Point3D p) {
		double x = p.getX(), y = p.getY(), z = p.getZ();
		return new Point3D(m[0][0] * x + m[0][1] * y + m[0][2] * z + m[0][3],
				m[1][0] * x + m[1][1] * y + m[1][2] * z + m[1][3],
				m[2][0] * x + m[2][1] * y + m[2][2] * z + m[2][3]);
	}

	/** Image of a vector: the linear part only. */
	public Vecteur3D apply(Vecteur3D v) {
		double x = v.getX(), y = v.getY(), z = v.getZ();
		return new Vecteur3D(m[0][0] * x + m[0][1] * y + m[0][2] * z,
				m[1][0] * x + m[1][1] * y + m[1][2] * z,
				m[2][0] * x + m[2][1] * y + m[2][2] * z);
	}

	/**
	 * Transforms in place nb points of the array, the first at offset, the next ones every step
	 * values (each point is x, y, z at its position).
	 */
	public void applyOnPoints(double[] pts, int offset, int nb, int step) {
		for (int i = 0, p = offset; i < nb; i++, p += step) {
			double x = pts[p], y = pts[p + 1], z = pts[p + 2];
			pts[p] = m[0][0] * x + m[0][1] * y + m[0][2] * z + m[0][3];
			pts[p + 1] = m[1][0] * x + m[1][1] * y + m[1][2] * z + m[1][3];
			pts[p + 2] = m[2][0] * x + m[2][1] * y + m[2][2] * z + m[2][3];
		}
	}
}
