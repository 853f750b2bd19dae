/*
 * Closed numeric interval whose ends are ordered on construction, with membership, width and
 * midpoint queries.
 */
package fr.privenex.impact.roi.math;

public class CaptureInterval1D {

	/**
	 * The "invalid" interval spans both infinities, so isInvalid is true for it and isIn accepts
	 * every number but NaN.
	 */
	public static CaptureInterval1D buildInvalid() {
		return new CaptureInterval1D(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	private final double min, max;

	/**
	 * Arguments may come in either order: (5,2) stores min 2 and max 5.
	 */
	public CaptureInterval1D(final double d1, final double d2) {
		this.min = Math.min(d1, d2);
		this.max = Math.max(d1, d2);
	}

	public double getMin() {
		return this.min;
	}

	public double getMax() {
		return this.max;
	}

	public double getDelta() {
		return this.max - this.min;
	}

	/**
	 * min plus half the width: [2,6] gives 2 + 2 = 4.
	 */
	public double getMiddle() {
		return java.lang.Math.abs(this.max - this.min) / 2 + this.min;
	}

	public boolean isInvalid() {
		return Double.isInfinite(this.min) && Double.isInfinite(this.max);
	}

	public boolean isIn(final double val) {
		return (val >= this.min) && (val <= this.max);
	}

	public boolean isEqualTo(final CaptureInterval1D other) {
		if (other == null) return false;

		return other.getMin() == this.min && other.getMax() == this.max;
	}
}
