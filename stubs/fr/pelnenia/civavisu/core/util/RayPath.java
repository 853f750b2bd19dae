// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): a 2D ray path, points with their times.
package fr.pelnenia.civavisu.core.util;

import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * A ray path in a plane: a polyline of points (x, y pairs packed in {@link #trajectoires}) and, for
 * each point, the time (or path length) at which the ray reaches it ({@link #tps}, increasing).
 * Segment i goes from point i to point i + 1.
 */
public class RayPath {

	/** Points, packed as x, y pairs. */
	public final double[] trajectoires;
	/** Time at each point. */
	public final double[] tps;

	public RayPath(double[] trajectoires, double[] tps) {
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
		return trajectoires[2 * seg];
	}

	public double startY(int seg) {
		return trajectoires[2 * seg + 1];
	}

	public double endX(int seg) {
		return trajectoires[2 * seg + 2];
	}

	public double endY(int seg) {
		return trajectoires[2 * seg + 3];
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
		return RayPath3D.segNum(tps, t);
	}

	/** Point reached at time t (linear in the segment), null when t is outside the path. */
	public Point2d getPosition(double t) {
		int seg = getSegNum(t);
		if (seg < 0) {
			return null;
		}
		if (getNbSegments() == 0) {
			return new Point2d(trajectoires[0], trajectoires[1]);
		}
		double r = RayPath3D.ratio(tps[seg], tps[seg + 1], t);
		return new Point2d(startX(seg) + r * (endX(seg) - startX(seg)), startY(seg) + r * (endY(seg) - startY(seg)));
	}

	/** The part of the path between times t0 and t1, null when they do not meet the path. */
	public RayPath limit(double t0, double t1) {
		double[][] r = RayPath3D.limit(trajectoires, tps, 2, t0, t1);
		return r == null ? null : new RayPath(r[0], r[1]);
	}
}
