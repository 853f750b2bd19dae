// Replacement for the outside library fr.pelnenia.math (2D geometry): an immutable point of the plane.
package fr.pelnenia.math.geom2d;

/**
 * Immutable point (x, y).
 */
public class Point2DImm {

	private final double x;
	private final double y;

	public Point2DImm(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
