// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): the bounds of a view's data in space.
package fr.pelnenia.civavisu.core.util;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Bounds of the data of a view: minimum and maximum points (x, y, z), with, for a cylindrical
 * geometry, the radius and angle at each, the kind of geometry, and the start depth and the
 * scan limits.
 */
public class UserFrame3D {

	private final double[] min;
	private final double[] max;
	private final boolean cylindric;
	private final boolean exterior;
	private final double startDepth;
	private final double scanMin;
	private final double scanMax;

	public UserFrame3D(double xMin, double yMin, double zMin, double rMin, double aMin, double xMax, double yMax,
			double zMax, double rMax, double aMax, boolean cylindric, boolean exterior, double startDepth,
			double scanMin, double scanMax) {
		this.min = new double[] { xMin, yMin, zMin, rMin, aMin };
		this.max = new double[] { xMax, yMax, zMax, rMax, aMax };
		this.cylindric = cylindric;
		this.exterior = exterior;
		this.startDepth = startDepth;
		this.scanMin = scanMin;
		this.scanMax = scanMax;
	}

	public Interval getDx() {
		return new Interval(min[0], max[0]);
	}

	public Interval getDy() {
		return new Interval(min[1], max[1]);
	}

	public Interval getDz() {
		return new Interval(min[2], max[2]);
	}

	/** Radius range (cylindrical geometry). */
	public Interval getDr() {
		return new Interval(min[3], max[3]);
	}

	/** Smallest depth of the data (see {@link #getDepthRef()}). */
	public double getDepthMin() {
		if (!cylindric) {
			return min[2] - startDepth;
		}
		return exterior ? startDepth - max[3] : min[3] - startDepth;
	}

	/** Largest depth of the data: below the reference along z, or from the reference radius. */
	public double getDepthMax() {
		if (!cylindric) {
			return max[2] - startDepth;
		}
		return exterior ? startDepth - min[3] : max[3] - startDepth;
	}

	/** Depth from which depths are counted. */
	public double getDepthRef() {
		return startDepth;
	}
}
