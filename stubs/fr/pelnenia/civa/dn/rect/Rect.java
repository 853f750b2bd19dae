// Replacement for the outside library fr.pelnenia.civa (data nodes): a rectangle given by two corners.
package fr.pelnenia.civa.dn.rect;

import java.util.Objects;

import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Immutable rectangle given by two opposite corners.
 */
public class Rect {

	private final Point2d point1;
	private final Point2d point2;

	public Rect(Point2d point1, Point2d point2) {
		this.point1 = point1;
		this.point2 = point2;
	}

	public Rect(double x1, double y1, double x2, double y2) {
		this(new Point2d(x1, y1), new Point2d(x2, y2));
	}

	public Point2d getPoint1() {
		return point1;
	}

	public Point2d getPoint2() {
		return point2;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Rect && Objects.equals(point1, ((Rect) o).point1) && Objects.equals(point2, ((Rect) o).point2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(point1, point2);
	}

	@Override
	public String toString() {
		return "[" + point1 + ", " + point2 + "]";
	}
}
