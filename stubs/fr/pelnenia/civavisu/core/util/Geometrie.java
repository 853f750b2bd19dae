// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): point to segment projections in a plane.
package fr.pelnenia.civavisu.core.util;

/**
 * Plane geometry helpers: projection of a point p on the segment [a, b].
 */
public final class Geometrie {

	private Geometrie() {
	}

	/**
	 * Position of the projection of p on the line (a, b), as the ratio t of a + t (b - a): 0 at a,
	 * 1 at b (not bounded). 0 when a and b coincide.
	 */
	public static double rapproj(double xa, double ya, double xb, double yb, double xp, double yp) {
		double dx = xb - xa;
		double dy = yb - ya;
		double l2 = dx * dx + dy * dy;
		if (l2 == 0) {
			return 0;
		}
		return ((xp - xa) * dx + (yp - ya) * dy) / l2;
	}

	/** Square of the distance from p to the segment [a, b]. */
	public static double hproj(double xa, double ya, double xb, double yb, double xp, double yp) {
		double t = Math.max(0, Math.min(1, rapproj(xa, ya, xb, yb, xp, yp)));
		double hx = xa + t * (xb - xa) - xp;
		double hy = ya + t * (yb - ya) - yp;
		return hx * hx + hy * hy;
	}

	/** {@link #hproj(double, double, double, double, double, double)} with a, b, p read as x, y pairs at the offsets. */
	public static double hproj(double[] a, int ia, double[] b, int ib, double[] p, int ip) {
		return hproj(a[ia], a[ia + 1], b[ib], b[ib + 1], p[ip], p[ip + 1]);
	}
}
