/*
 * Value type for ROI coordinates: two final doubles set in the constructor, compared and hashed
 * through Double's bit-based methods.
 */
package fr.privenex.impact.roi.math;

/**
 * Immutable 2D point of the ROI geometry.
 */
public class CapturePoint2D {

	/**
	 * The "invalid" point has both coordinates NaN.
	 */
	public static CapturePoint2D buildInvalid() {
		return new CapturePoint2D(Double.NaN, Double.NaN);
	}

	private final double x, y;

	public CapturePoint2D(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CapturePoint2D)) return false;
		final CapturePoint2D other = (CapturePoint2D) obj;
		// Double.compare treats NaN as equal to NaN, so two invalid points are equal, while 0.0
		// and -0.0 count as different.
		return Double.compare(this.x, other.x) == 0 && Double.compare(this.y, other.y) == 0;
	}

	@Override
	public int hashCode() {
		// Stays consistent with equals because Double.hashCode and Double.compare work from the
		// same bits, so (1, 2) hashes to 31 * hash(1) + hash(2).
		return 31 * Double.hashCode(this.x) + Double.hashCode(this.y);
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
}
