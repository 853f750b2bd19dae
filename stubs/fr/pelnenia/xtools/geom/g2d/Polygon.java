// Replacement for the outside library fr.pelnenia.xtools (2D geometry): a closed polygon of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;

/**
 * Immutable closed polygon.
 */
public class Polygon {

	/** Where a point stands relative to the polygon. */
	public enum Position {
		INSIDE, EDGE, OUTSIDE
	}

	private static final double EDGE_TOLERANCE = 1e-9;

	private final Point2d[] points;

	public Polygon(Point2d[] points) {
		this.points = points.clone();
	}

	public int getNbPoints() {
		return points.length;
	}

	public Point2d getPoint(int i) {
		return points[i];
	}

	/** Side i, from point i to point i + 1 (the last one closes the polygon). */
	public Segment2d getSegment(int i) {
		return new Segment2d(points[i], points[(i + 1) % points.length]);
	}

	/** Smallest rectangle holding the points. */
	public RectangularArea getBounds() {
		double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
		double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
		for (Point2d p : points) {
			xmin = Math.min(xmin, p.getX());
			xmax = Math.max(xmax, p.getX());
			ymin = Math.min(ymin, p.getY());
			ymax = Math.max(ymax, p.getY());
		}
		return new RectangularArea(xmin, ymin, xmax, ymax);
	}

	public Position getPosition(Point2d p) {
		boolean inside = false;
		for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
			if (GeomUtils.getDistancePow2(new Segment2d(points[j], points[i]), p) <= EDGE_TOLERANCE * EDGE_TOLERANCE) {
				return Position.EDGE;
			}
			Point2d a = points[i], b = points[j];
			if ((a.getY() > p.getY()) != (b.getY() > p.getY())
					&& p.getX() < (b.getX() - a.getX()) * (p.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
				inside = !inside;
			}
		}
		return inside ? Position.INSIDE : Position.OUTSIDE;
	}

	public Polygon getTransformed(AffineTransform tx) {
		Point2d[] r = new Point2d[points.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = points[i].getTransformed(tx);
		}
		return new Polygon(r);
	}
}
