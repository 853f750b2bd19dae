// Replacement for the outside library fr.pelnenia.xtools (2D geometry): an immutable vector of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Immutable vector (x, y).
 */
public class Vector2d {

	public static final Vector2d OX = new Vector2d(1, 0);
	public static final Vector2d OY = new Vector2d(0, 1);

	private final double x;
	private final double y;

	public Vector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Vector from a to b. */
	public Vector2d(Point2d a, Point2d b) {
		this(b.getX() - a.getX(), b.getY() - a.getY());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public Vector2d mult(double k) {
		return new Vector2d(x * k, y * k);
	}

	public Vector2d add(Vector2d v) {
		return new Vector2d(x + v.x, y + v.y);
	}

	public double dot(Vector2d v) {
		return x * v.x + y * v.y;
	}

	public double getNorm() {
		return Math.hypot(x, y);
	}

	/** Vector of length 1 in the same direction (the null vector stays null). */
	public Vector2d getNormalized() {
		double n = getNorm();
		return n == 0 ? this : new Vector2d(x / n, y / n);
	}

	/** This vector turned by +90 degrees. */
	public Vector2d getNormal() {
		return new Vector2d(-y, x);
	}

	/** Image of this vector by tx, translation left out. */
	public Vector2d getTransformed(AffineTransform tx) {
		Point2D p = tx.deltaTransform(new Point2D.Double(x, y), null);
		return new Vector2d(p.getX(), p.getY());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector2d)) {
			return false;
		}
		Vector2d v = (Vector2d) o;
		return Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + "]";
	}
}
