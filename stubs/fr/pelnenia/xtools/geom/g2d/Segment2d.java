// Replacement for the outside library fr.pelnenia.xtools (2D geometry): a segment of the plane.
package fr.pelnenia.xtools.geom.g2d;

import java.awt.geom.AffineTransform;

/**
 * Immutable segment from an origin to an end point (extremite).
 */
public class Segment2d {

	private final Point2d origine;
	private final Point2d extremite;

	public Segment2d(Point2d origine, Point2d extremite) {
		this.origine = origine;
		this.extremite = extremite;
	}

	public Point2d getOrigine() {
		return origine;
	}

	public Point2d getExtremite() {
		return extremite;
	}

	/** Vector from the origin to the end. */
	public Vector2d getVecteur() {
		return new Vector2d(origine, extremite);
	}

	public double getLength() {
		return getVecteur().getNorm();
	}

	/** The point a.origine + (1 - a).extremite. */
	public Point2d getBarycentre(double a) {
		return getBarycentre(a, 1 - a);
	}

	/** Barycentre of the origin weighted a and the end weighted b. */
	public Point2d getBarycentre(double a, double b) {
		double s = a + b;
		return new Point2d((a * origine.getX() + b * extremite.getX()) / s, (a * origine.getY() + b * extremite.getY()) / s);
	}

	/**
	 * Position of the projection of p on the segment's line: 0 at the origin, 1 at the end.
	 */
	public double getAplhaPos(Point2d p) {
		Vector2d v = getVecteur();
		double l2 = v.dot(v);
		return l2 == 0 ? 0 : new Vector2d(origine, p).dot(v) / l2;
	}

	public Segment2d getTranslated(Vector2d v) {
		return new Segment2d(origine.getTranslated(v), extremite.getTranslated(v));
	}

	public Segment2d getTransformed(AffineTransform tx) {
		return new Segment2d(origine.getTransformed(tx), extremite.getTransformed(tx));
	}

	@Override
	public String toString() {
		return "[" + origine + " -> " + extremite + "]";
	}
}
