// Replacement for the outside library fr.pelnenia.xtools (2D geometry): distances and projections.
package fr.pelnenia.xtools.geom.g2d;

/**
 * Distance and projection helpers of the plane.
 */
public final class GeomUtils {

	private GeomUtils() {
	}

	public static double getDistance(Point2d a, Point2d b) {
		return Math.sqrt(getDistancePow2(a, b));
	}

	public static double getDistancePow2(Point2d a, Point2d b) {
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		return dx * dx + dy * dy;
	}

	/** Distance from p to the line. */
	public static double getDistance(Droite2d d, Point2d p) {
		return d.getDistance(p);
	}

	/** Distance from p to the nearest point of the segment. */
	public static double getDistance(Segment2d s, Point2d p) {
		return Math.sqrt(getDistancePow2(s, p));
	}

	/** Square of the distance from p to the nearest point of the segment. */
	public static double getDistancePow2(Segment2d s, Point2d p) {
		double a = Math.max(0, Math.min(1, getAplhaPos(s, p)));
		return getDistancePow2(s.getBarycentre(1 - a), p);
	}

	/** Position of the projection of p on the segment's line: 0 at the origin, 1 at the end. */
	public static double getAplhaPos(Segment2d s, Point2d p) {
		return s.getAplhaPos(p);
	}
}
