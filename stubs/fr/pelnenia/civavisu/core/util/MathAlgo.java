// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): regression plane and plane coordinate systems.
package fr.pelnenia.civavisu.core.util;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealVector;

/**
 * Fitting a plane to points and building a coordinate system on a plane.
 */
public final class MathAlgo {

	/** How the axes in the plane are chosen. */
	public enum Orientation {
		/** u follows the reference X axis. */
		U_IS_X,
		/** w follows the reference Z axis. */
		V_IS_Z
	}

	private MathAlgo() {
	}

	/**
	 * Plane a.x + b.y + c.z + d = 0 closest to the first nb points (orthogonal distances): (a, b, c)
	 * is the unit normal, its largest component positive. Written to out when given.
	 */
	public static double[] orthDistRegressionPlane(double[][] pts, int nb, double[] out) {
		return orthDistRegressionPlane(pts, nb, null, out);
	}

	/** Same, the points weighted by weights when given. */
	public static double[] orthDistRegressionPlane(double[][] pts, int nb, double[] weights, double[] out) {
		double sw = 0;
		double[] c = new double[3];
		for (int i = 0; i < nb; i++) {
			double w = weights == null ? 1 : weights[i];
			sw += w;
			for (int k = 0; k < 3; k++) {
				c[k] += w * pts[i][k];
			}
		}
		for (int k = 0; k < 3; k++) {
			c[k] /= sw;
		}
		double[][] cov = new double[3][3];
		for (int i = 0; i < nb; i++) {
			double w = weights == null ? 1 : weights[i];
			for (int r = 0; r < 3; r++) {
				for (int s = 0; s < 3; s++) {
					cov[r][s] += w * (pts[i][r] - c[r]) * (pts[i][s] - c[s]);
				}
			}
		}
		EigenDecomposition eig = new EigenDecomposition(new Array2DRowRealMatrix(cov));
		double[] ev = eig.getRealEigenvalues();
		int min = 0;
		for (int k = 1; k < 3; k++) {
			if (ev[k] < ev[min]) {
				min = k;
			}
		}
		RealVector n = eig.getEigenvector(min);
		double[] abc = n.unitVector().toArray();
		int big = 0;
		for (int k = 1; k < 3; k++) {
			if (Math.abs(abc[k]) > Math.abs(abc[big])) {
				big = k;
			}
		}
		if (abc[big] < 0) {
			for (int k = 0; k < 3; k++) {
				abc[k] = -abc[k];
			}
		}
		double[] res = out != null ? out : new double[4];
		res[0] = abc[0];
		res[1] = abc[1];
		res[2] = abc[2];
		res[3] = -(abc[0] * c[0] + abc[1] * c[1] + abc[2] * c[2]);
		return res;
	}

	/**
	 * Coordinate system {x0, y0, z0, u, v, w} whose v axis is the normal of the plane abcd and whose
	 * u axis follows the absolute X axis; the origin is the projection of the absolute origin.
	 */
	public static double[] getProjCoordSysYPerp(double[] abcd, double[] out) {
		return getProjCoordSysYPerp(abcd, null, out, Orientation.U_IS_X);
	}

	/**
	 * Coordinate system {x0, y0, z0, u, v, w} whose v axis is the normal of the plane abcd; the
	 * origin is the projection of the reference's origin, and u follows the reference X axis
	 * (U_IS_X) or w follows the reference Z axis (V_IS_Z). ref is {origin, X, Y, Z} (absolute when
	 * null).
	 */
	public static double[] getProjCoordSysYPerp(double[] abcd, double[] ref, double[] out, Orientation orientation) {
		double[] r = ref != null ? ref : new double[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		double[] v = normalize(new double[] { abcd[0], abcd[1], abcd[2] });
		double nl = Math.sqrt(abcd[0] * abcd[0] + abcd[1] * abcd[1] + abcd[2] * abcd[2]);
		double dist = (abcd[0] * r[0] + abcd[1] * r[1] + abcd[2] * r[2] + abcd[3]) / nl;
		double[] o = { r[0] - dist * v[0], r[1] - dist * v[1], r[2] - dist * v[2] };
		double[] u;
		double[] w;
		if (orientation == Orientation.V_IS_Z) {
			w = inPlane(new double[] { r[9], r[10], r[11] }, v, new double[] { r[3], r[4], r[5] });
			u = cross(v, w);
		} else {
			u = inPlane(new double[] { r[3], r[4], r[5] }, v, new double[] { r[9], r[10], r[11] });
			w = cross(u, v);
		}
		double[] res = out != null ? out : new double[12];
		System.arraycopy(o, 0, res, 0, 3);
		System.arraycopy(u, 0, res, 3, 3);
		System.arraycopy(v, 0, res, 6, 3);
		System.arraycopy(w, 0, res, 9, 3);
		return res;
	}

	/** Unit projection of a on the plane normal to n; other instead when a is along n. */
	private static double[] inPlane(double[] a, double[] n, double[] other) {
		double d = a[0] * n[0] + a[1] * n[1] + a[2] * n[2];
		double[] p = { a[0] - d * n[0], a[1] - d * n[1], a[2] - d * n[2] };
		if (Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]) < 1e-12) {
			return inPlane(other, n, new double[] { n[1], n[2], n[0] });
		}
		return normalize(p);
	}

	private static double[] cross(double[] a, double[] b) {
		return normalize(new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] });
	}

	private static double[] normalize(double[] a) {
		double l = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
		return new double[] { a[0] / l, a[1] / l, a[2] / l };
	}
}
