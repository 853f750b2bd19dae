// Replacement for the outside library fr.pelnenia.xtools (2D geometry): a straight line of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;

/**
 * Immutable line given by a point and a direction vector.
 */
public class Droite2d {

	private final Vector2d direction;
	private final Point2d point;

	public Droite2d(Vector2d direction, Point2d point) {
		this.direction = direction;
		this.point = point;
	}

	/** Line through a and b, directed from a to b. */
	public Droite2d(Point2d a, Point2d b) {
		this(new Vector2d(a, b), a);
	}

	public Vector2d getDirection() {
		return direction;
	}

	public Point2d getPoint() {
		return point;
	}

	/** The point point + t.direction. */
	public Point2d getPointAt(double t) {
		return point.getTranslated(direction.mult(t));
	}

	/** Unit normal (the direction turned by +90 degrees). */
	public Vector2d getNormal() {
		return direction.getNormal().getNormalized();
	}

	/** The t of the projection of p on the line (see {@link #getPointAt(double)}). */
	public double getPosition(Point2d p) {
		double l2 = direction.dot(direction);
		return l2 == 0 ? 0 : new Vector2d(point, p).dot(direction) / l2;
	}

	/** Distance from p to the line. */
	public double getDistance(Point2d p) {
		return GeomUtils.getDistance(p, getPointAt(getPosition(p)));
	}

	public Droite2d getTransformed(AffineTransform tx) {
		return new Droite2d(direction.getTransformed(tx), point.getTransformed(tx));
	}
}
