// Replacement for the outside library fr.pelnenia.xtools (2D geometry): an axis-aligned rectangle of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Immutable axis-aligned rectangle, made of an x range and a y range. A range may be reversed
 * (see {@link Interval}): xmin/ymin are then the start of the range, not its lowest value.
 */
public class RectangularArea {

	private final Interval xRange;
	private final Interval yRange;

	public RectangularArea(Interval xRange, Interval yRange) {
		this.xRange = xRange;
		this.yRange = yRange;
	}

	public RectangularArea(double xmin, double ymin, double xmax, double ymax) {
		this(new Interval(xmin, xmax), new Interval(ymin, ymax));
	}

	public RectangularArea(Point2d p1, Point2d p2) {
		this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	public Interval getXRange() {
		return xRange;
	}

	public Interval getYRange() {
		return yRange;
	}

	public double getXmin() {
		return xRange.getMin();
	}

	public double getXmax() {
		return xRange.getMax();
	}

	public double getYmin() {
		return yRange.getMin();
	}

	public double getYmax() {
		return yRange.getMax();
	}

	public double getDeltaX() {
		return xRange.getDelta();
	}

	public double getDeltaY() {
		return yRange.getDelta();
	}

	public double getWidth() {
		return xRange.getLength();
	}

	public double getHeight() {
		return yRange.getLength();
	}

	/** The corner (xmin, ymin). */
	public Point2d getOrigin() {
		return new Point2d(getXmin(), getYmin());
	}

	/** The same rectangle with both ranges lowest first. */
	public RectangularArea getDirect() {
		return new RectangularArea(xRange.getDirect(), yRange.getDirect());
	}

	public RectangularArea getWithXRange(Interval x) {
		return new RectangularArea(x, yRange);
	}

	public RectangularArea getWithYRange(Interval y) {
		return new RectangularArea(xRange, y);
	}

	public boolean isInside(Point2d p) {
		return xRange.isInside(p.getX()) && yRange.isInside(p.getY());
	}

	/** True when r lies wholly in this rectangle. */
	public boolean includes(RectangularArea r) {
		return xRange.isInside(r.xRange.getLower()) && xRange.isInside(r.xRange.getUpper())
				&& yRange.isInside(r.yRange.getLower()) && yRange.isInside(r.yRange.getUpper());
	}

	public boolean intersects(RectangularArea r) {
		return xRange.getIntersection(r.xRange) != null && yRange.getIntersection(r.yRange) != null;
	}

	/** Common part (with direct ranges), or null when there is none. */
	public RectangularArea getIntersection(RectangularArea r) {
		Interval x = xRange.getIntersection(r.xRange);
		Interval y = yRange.getIntersection(r.yRange);
		return x == null || y == null ? null : new RectangularArea(x, y);
	}

	/**
	 * The part of the line inside this rectangle, directed as the line, or null when the line
	 * misses it or there is no line.
	 */
	public Segment2d clip(Droite2d line) {
		if (line == null) {
			return null;
		}
		Point2d p = line.getPointAt(0);
		Vector2d d = new Vector2d(p, line.getPointAt(1));
		double t0 = Double.NEGATIVE_INFINITY;
		double t1 = Double.POSITIVE_INFINITY;
		double[][] slabs = { { p.getX(), d.getX(), xRange.getLower(), xRange.getUpper() },
				{ p.getY(), d.getY(), yRange.getLower(), yRange.getUpper() } };
		for (double[] slab : slabs) {
			double o = slab[0], v = slab[1], lo = slab[2], hi = slab[3];
			if (v == 0) {
				if (o < lo || o > hi) {
					return null;
				}
			} else {
				double a = (lo - o) / v;
				double b = (hi - o) / v;
				t0 = Math.max(t0, Math.min(a, b));
				t1 = Math.min(t1, Math.max(a, b));
			}
		}
		if (t0 > t1 || Double.isInfinite(t0) || Double.isInfinite(t1)) {
			return null;
		}
		return new Segment2d(line.getPointAt(t0), line.getPointAt(t1));
	}

	/**
	 * Square of the distance from p to the nearest side of the rectangle (p inside or outside).
	 */
	public double getDistanceToBoundaryPow2(Point2d p) {
		double x0 = xRange.getLower(), x1 = xRange.getUpper();
		double y0 = yRange.getLower(), y1 = yRange.getUpper();
		if (isInside(p)) {
			double d = Math.min(Math.min(p.getX() - x0, x1 - p.getX()), Math.min(p.getY() - y0, y1 - p.getY()));
			return d * d;
		}
		double dx = Math.max(Math.max(x0 - p.getX(), 0), p.getX() - x1);
		double dy = Math.max(Math.max(y0 - p.getY(), 0), p.getY() - y1);
		return dx * dx + dy * dy;
	}

	/** Image by tx of the corners (xmin, ymin) and (xmax, ymax). */
	public RectangularArea getTransformed(AffineTransform tx) {
		return new RectangularArea(new Point2d(getXmin(), getYmin()).getTransformed(tx),
				new Point2d(getXmax(), getYmax()).getTransformed(tx));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RectangularArea)) {
			return false;
		}
		RectangularArea r = (RectangularArea) o;
		return xRange.equals(r.xRange) && yRange.equals(r.yRange);
	}

	@Override
	public int hashCode() {
		return xRange.hashCode() * 31 + yRange.hashCode();
	}

	@Override
	public String toString() {
		return "x" + xRange + " y" + yRange;
	}
}
