// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): a 3D ray path, points with their times.
package fr.pelnenia.civavisu.core.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.xtools.geom.g3d.Point3d;

/**
 * A ray path in space: a polyline of points (x, y, z triples packed in {@link #trajectoires}) and,
 * for each point, the time (or path length) at which the ray reaches it ({@link #tps}, increasing).
 * Segment i goes from point i to point i + 1.
 */
public class RayPath3D {

	/** The path with no point. */
	public static final RayPath3D NULL = new RayPath3D(new double[0], new double[0]);

	/** Points, packed as x, y, z triples. */
	public final double[] trajectoires;
	/** Time at each point. */
	public final double[] tps;

	public RayPath3D(double[] trajectoires, double[] tps) {
		this.trajectoires = trajectoires;
		this.tps = tps;
	}

	public int getNbPts() {
		return tps.length;
	}

	public int getNbSegments() {
		return Math.max(0, getNbPts() - 1);
	}

	public boolean isEmpty() {
		return getNbPts() == 0;
	}

	public double startX(int seg) {
		return trajectoires[3 * seg];
	}

	public double startY(int seg) {
		return trajectoires[3 * seg + 1];
	}

	public double startZ(int seg) {
		return trajectoires[3 * seg + 2];
	}

	public double endX(int seg) {
		return trajectoires[3 * seg + 3];
	}

	public double endY(int seg) {
		return trajectoires[3 * seg + 4];
	}

	public double endZ(int seg) {
		return trajectoires[3 * seg + 5];
	}

	public double startTime(int seg) {
		return tps[seg];
	}

	public double endTime(int seg) {
		return tps[seg + 1];
	}

	public double startTime() {
		return tps[0];
	}

	public double endTime() {
		return tps[tps.length - 1];
	}

	/** Number of the segment that holds time t, -1 when t is outside the path. */
	public int getSegNum(double t) {
		return segNum(tps, t);
	}

	/** Point reached at time t (linear in the segment), null when t is outside the path. */
	public Point3d getPosition(double t) {
		int seg = getSegNum(t);
		if (seg < 0) {
			return null;
		}
		if (getNbSegments() == 0) {
			return new Point3d(trajectoires[0], trajectoires[1], trajectoires[2]);
		}
		double r = ratio(tps[seg], tps[seg + 1], t);
		return new Point3d(startX(seg) + r * (endX(seg) - startX(seg)), startY(seg) + r * (endY(seg) - startY(seg)),
				startZ(seg) + r * (endZ(seg) - startZ(seg)));
	}

	/** The part of the path between times t0 and t1, null when they do not meet the path. */
	public RayPath3D limit(double t0, double t1) {
		double[][] r = limit(trajectoires, tps, 3, t0, t1);
		return r == null ? null : new RayPath3D(r[0], r[1]);
	}

	/** The path seen in the absolute XZ plane: (x, z) of each point. */
	public RayPath getProjectionXZ() {
		int n = getNbPts();
		double[] xy = new double[2 * n];
		for (int i = 0; i < n; i++) {
			xy[2 * i] = trajectoires[3 * i];
			xy[2 * i + 1] = trajectoires[3 * i + 2];
		}
		return new RayPath(xy, tps.clone());
	}

	/**
	 * The path seen in the XZ plane of cs: each point gets the coordinates ((P - O).u, (P - O).w)
	 * along the axes u and w of cs.
	 */
	public RayPath getProjectionXZ(CoordSystemImm cs) {
		int n = getNbPts();
		double[] xy = new double[2 * n];
		for (int i = 0; i < n; i++) {
			double dx = trajectoires[3 * i] - cs.getX0();
			double dy = trajectoires[3 * i + 1] - cs.getY0();
			double dz = trajectoires[3 * i + 2] - cs.getZ0();
			xy[2 * i] = dx * cs.getUx() + dy * cs.getUy() + dz * cs.getUz();
			xy[2 * i + 1] = dx * cs.getWx() + dy * cs.getWy() + dz * cs.getWz();
		}
		return new RayPath(xy, tps.clone());
	}

	static int segNum(double[] tps, double t) {
		int n = tps.length;
		if (n == 0 || t < tps[0] || t > tps[n - 1]) {
			return -1;
		}
		if (n == 1) {
			return 0;
		}
		for (int i = 0; i < n - 2; i++) {
			if (t <= tps[i + 1]) {
				return i;
			}
		}
		return n - 2;
	}

	static double ratio(double ta, double tb, double t) {
		return tb == ta ? 0 : (t - ta) / (tb - ta);
	}

	/**
	 * Cuts the polyline (dim coordinates a point) to the times [t0, t1], the ends interpolated:
	 * {points, times}, or null when [t0, t1] does not meet [first time, last time].
	 */
	static double[][] limit(double[] pts, double[] tps, int dim, double t0, double t1) {
		int n = tps.length;
		if (n == 0) {
			return null;
		}
		double a = Math.max(Math.min(t0, t1), tps[0]);
		double b = Math.min(Math.max(t0, t1), tps[n - 1]);
		if (a > b) {
			return null;
		}
		int sa = segNum(tps, a);
		int sb = segNum(tps, b);
		if (n == 1) {
			return new double[][] { pts.clone(), tps.clone() };
		}
		// points: a, the inner points sa+1 .. sb, then b
		int inner = Math.max(0, sb - sa);
		int m = inner + 2;
		double[] p = new double[dim * m];
		double[] t = new double[m];
		interpolate(pts, tps, dim, sa, a, p, 0);
		t[0] = a;
		for (int k = 0; k < inner; k++) {
			int i = sa + 1 + k;
			System.arraycopy(pts, dim * i, p, dim * (k + 1), dim);
			t[k + 1] = tps[i];
		}
		interpolate(pts, tps, dim, sb, b, p, dim * (m - 1));
		t[m - 1] = b;
		return new double[][] { p, t };
	}

	private static void interpolate(double[] pts, double[] tps, int dim, int seg, double t, double[] out, int off) {
		double r = ratio(tps[seg], tps[seg + 1], t);
		for (int d = 0; d < dim; d++) {
			double s = pts[dim * seg + d];
			out[off + d] = s + r * (pts[dim * (seg + 1) + d] - s);
		}
	}
}
