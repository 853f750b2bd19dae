package fr.privenex.impact.roi.math;

public class CaptureInterval2D {

	public static CaptureInterval2D buildInterval(final double x1, final double y1, final double x2, final double y2) {
		return new CaptureInterval2D(new CapturePoint2D(x1, y1), new CapturePoint2D(x2, y2));
	}

	private final CapturePoint2D point1, point2;

	public CaptureInterval2D(final CapturePoint2D p1, final CapturePoint2D p2) {
		point1 = p1;
		point2 = p2;
	}

	public CapturePoint2D getPoint1() {
		return point1;
	}

	public CapturePoint2D getPoint2() {
		return point2;
	}

	/**
	 * Intersects the two infinite lines through the intervals, not the bounded segments; callers
	 * must check that the point lies within the range they need.
	 */
	public CapturePoint2D intersect(final CaptureInterval2D other) {
		final double m1, b1, m2, b2;

		m1 = computeSlope(this);
		b1 = computeIntercept(this, m1);

		m2 = computeSlope(other);
		b2 = computeIntercept(other, m2);

		// Equal slopes, including any two verticals whatever their direction, give null even when
		// the lines coincide.
		if (m1 == m2 || (Double.isInfinite(m1) && Double.isInfinite(m2))) {
			// Si les deux droites ont le même coefficient, elles sont parallèles, et n'ont aucun point en commun.
			return null;
		} else if (Double.isInfinite(m1)) {
			// Si m1 est infini, alors l'intervalle1 est vertical, et l'abscise de l'intersection est la même que
			// celle des points de l'intervalle. Il nous suffit de calculer l'ordonnée avec l'équation de la droite de
			// l'intervalle2
			return new CapturePoint2D(this.point1.getX(), m2 * this.point1.getX() + b2);

		} else if (Double.isInfinite(m2)) {
			// Si, au lieu de m1, c'est m2 qui est infini, l'intervalle2 est vertical, et l'abscise du point
			// d'intersection est la même que celle des points de l'intervalle2. On peut donc calculer l'ordonnée
			// avec la formule de la droite de l'intervalle1
			return new CapturePoint2D(other.getPoint1().getX(), m1 * other.getPoint1().getX() + b1);
		} else {
			// Solves m1*x + b1 = m2*x + b2; example m1=1,b1=0,m2=-1,b2=2 gives (1,1).
			final double x = (b2 - b1) / (m1 - m2);
			final double y = (m1 * b2 - m2 * b1) / (m1 - m2);
			return new CapturePoint2D(x, y);
		}

	}

	private static double computeSlope(final CaptureInterval2D interval) {
		final CapturePoint2D p1, p2;

		p1 = interval.getPoint1();
		p2 = interval.getPoint2();

		// A vertical interval yields an infinite slope, which intersect handles separately; a
		// zero-length interval yields NaN.
		return (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
	}

	private static double computeIntercept(final CaptureInterval2D interval, final double slope) {
		final CapturePoint2D p1 = interval.getPoint1();

		return p1.getY() - slope * p1.getX();
	}

}
