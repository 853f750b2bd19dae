// Replacement for the outside library fr.pelnenia.xtools (1D geometry): an interval of the real line, possibly reversed.
package fr.pelnenia.xtools.geom.g1d;

/**
 * Immutable interval from min to max. It may be reversed (min &gt; max): it then runs downwards,
 * as a displayed axis may.
 */
public class Interval {

	private final double min;
	private final double max;

	public Interval(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/** max - min (negative for a reversed interval). */
	public double getDelta() {
		return max - min;
	}

	/** |max - min|. */
	public double getLength() {
		return Math.abs(max - min);
	}

	/** The middle of the interval. */
	public double getCenterValue() {
		return (min + max) / 2;
	}

	public double getLower() {
		return Math.min(min, max);
	}

	public double getUpper() {
		return Math.max(min, max);
	}

	/** True when min &lt;= max. */
	public boolean isDirect() {
		return min <= max;
	}

	/** True when the interval holds no length (or a bound is not a number). */
	public boolean isEmpty() {
		return !(getLength() > 0);
	}

	/** The same bounds, the other way round. */
	public Interval getInversed() {
		return new Interval(max, min);
	}

	/** The same bounds, lowest first. */
	public Interval getDirect() {
		return isDirect() ? this : getInversed();
	}

	/** The same bounds, in the way of other (lowest first when other is direct). */
	public Interval getAligned(Interval other) {
		return isDirect() == other.isDirect() ? this : getInversed();
	}

	/** True when v lies between the bounds (bounds included). */
	public boolean isInside(double v) {
		return v >= getLower() && v <= getUpper();
	}

	/** Position of v: 0 at min, 1 at max. */
	public double getRelativePosition(double v) {
		return (v - min) / (max - min);
	}

	/** The value at relative position t: min at 0, max at 1. */
	public double getValueAt(double t) {
		return min + t * (max - min);
	}

	/** v brought back between the bounds. */
	public double getNearestInside(double v) {
		return Math.max(getLower(), Math.min(getUpper(), v));
	}

	/** This interval moved by d. */
	public Interval getTranslated(double d) {
		return new Interval(min + d, max + d);
	}

	/** Interval of the given length with the same middle and the same way. */
	public Interval getEnlargedBothSides(double length) {
		double h = (isDirect() ? length : -length) / 2;
		double c = getCenterValue();
		return new Interval(c - h, c + h);
	}

	/**
	 * This interval moved (not resized) so as to lie inside the other one; when it is longer than
	 * the other one, the other one in this interval's way.
	 */
	public Interval getConstrainedInside(Interval other) {
		if (getLength() >= other.getLength()) {
			return isDirect() == other.isDirect() ? other : other.getInversed();
		}
		double shift = 0;
		if (getLower() < other.getLower()) {
			shift = other.getLower() - getLower();
		} else if (getUpper() > other.getUpper()) {
			shift = other.getUpper() - getUpper();
		}
		return getTranslated(shift);
	}

	/** Common part (direct), or null when there is none. */
	public Interval getIntersection(Interval other) {
		double lo = Math.max(getLower(), other.getLower());
		double hi = Math.min(getUpper(), other.getUpper());
		return lo <= hi ? new Interval(lo, hi) : null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Interval)) {
			return false;
		}
		Interval i = (Interval) o;
		return Double.compare(min, i.min) == 0 && Double.compare(max, i.max) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(min) * 31 + Double.hashCode(max);
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
