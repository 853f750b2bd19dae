// Replacement for the outside library fr.pelnenia.xtools (2D geometry): an immutable point of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Immutable point (x, y).
 */
public class Point2d {

	public static final Point2d O = new Point2d(0, 0);

	private final double x;
	private final double y;

	public Point2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point2d(Point p) {
		this(p.x, p.y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Image of this point by tx. */
	public Point2d getTransformed(AffineTransform tx) {
		Point2D p = tx.transform(new Point2D.Double(x, y), null);
		return new Point2d(p.getX(), p.getY());
	}

	/** This point moved by v. */
	public Point2d getTranslated(Vector2d v) {
		return new Point2d(x + v.getX(), y + v.getY());
	}

	public double getDistance(Point2d p) {
		return Math.hypot(p.x - x, p.y - y);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point2d)) {
			return false;
		}
		Point2d p = (Point2d) o;
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
