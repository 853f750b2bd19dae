package fr.pelnenia.impact.core.utils.maths;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Numeric helpers: bounds, integer ranges to iterate over, powers of two, angles.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/**
	 * Integers from first to last (both included), by step.
	 */
	private static final class IntRange implements Iterable<Integer> {

		private final int first;
		private final int last;
		private final int step;

		IntRange(int first, int last, int step) {
			// With a step of 0 the iteration would never leave the range.
			if (step == 0) {
				throw new IllegalArgumentException("step 0");
			}
			this.first = first;
			this.last = last;
			this.step = step;
		}

		@Override
		public Iterator<Integer> iterator() {
			return new Iterator<Integer>() {
				// This is a long, so adding step past Integer.MAX_VALUE does not wrap and the loop
				// still ends. Example: range(2147483646, 2147483647) gives two values, then next
				// is 2147483648, past last.
				private long next = first;

				@Override
				public boolean hasNext() {
					// The sign of step picks the test, so a step pointing away from last gives
					// nothing. Example: range(5, 1, 1) is empty.
					return step > 0 ? next <= last : next >= last;
				}

				@Override
				public Integer next() {
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					// hasNext held, so next lies between first and last and the cast loses
					// nothing.
					int value = (int) next;
					next += step;
					return value;
				}
			};
		}
	}

	/**
	 * @return 0, 1, ..., count - 1 (nothing when count is 0 or less)
	 */
	public static Iterable<Integer> count(int count) {
		// For count 0, last is -1, below first, so the range is empty.
		return new IntRange(0, count - 1, 1);
	}

	/**
	 * @return from, from + 1, ..., to (both included; nothing when to is below from)
	 */
	public static Iterable<Integer> range(int from, int to) {
		return new IntRange(from, to, 1);
	}

	/**
	 * @return from, from + step, ... while not past to (included); a negative step counts down
	 */
	public static Iterable<Integer> range(int from, int to, int step) {
		return new IntRange(from, to, step);
	}

	public static double clamp(double value, double min, double max) {
		// When min is above max the result is min; the same holds for the overloads below.
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public static long clamp(long value, long min, long max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * @return the greatest of the values (-infinity for none)
	 */
	public static double max(double[] values) {
		// Starting at -infinity makes an empty array return it. A NaN among the values makes the
		// result NaN, as Math.max does.
		double result = Double.NEGATIVE_INFINITY;
		for (double value : values) {
			result = Math.max(result, value);
		}
		return result;
	}

	/**
	 * others may be empty; max(others) is then -infinity and first is returned.
	 */
	public static double max(double first, double... others) {
		return Math.max(first, max(others));
	}

	/**
	 * @return the greatest of the values (-infinity for none)
	 */
	public static float max(float[] values) {
		float result = Float.NEGATIVE_INFINITY;
		for (float value : values) {
			result = Math.max(result, value);
		}
		return result;
	}

	public static float max(float first, float... others) {
		return Math.max(first, max(others));
	}

	public static int max(int first, int... others) {
		int result = first;
		for (int value : others) {
			result = Math.max(result, value);
		}
		return result;
	}

	/**
	 * @return the smallest of the values (+infinity for none)
	 */
	public static double min(double[] values) {
		double result = Double.POSITIVE_INFINITY;
		for (double value : values) {
			result = Math.min(result, value);
		}
		return result;
	}

	public static double min(double first, double... others) {
		return Math.min(first, min(others));
	}

	/**
	 * @return the smallest of the values (+infinity for none)
	 */
	public static float min(float[] values) {
		float result = Float.POSITIVE_INFINITY;
		for (float value : values) {
			result = Math.min(result, value);
		}
		return result;
	}

	public static float min(float first, float... others) {
		return Math.min(first, min(others));
	}

	public static int min(int first, int... others) {
		int result = first;
		for (int value : others) {
			result = Math.min(result, value);
		}
		return result;
	}

	/**
	 * @return the mean of the values (NaN for none)
	 */
	public static double mean(double[] values) {
		if (values.length == 0) {
			return Double.NaN;
		}
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		return sum / values.length;
	}

	/**
	 * @return the sum of the squares of the values
	 */
	public static double squareSum(double[] values) {
		double sum = 0;
		for (double value : values) {
			sum += value * value;
		}
		return sum;
	}

	/**
	 * @return a when ratio is 0, b when ratio is 1, linear between
	 */
	public static double interpolate(double a, double b, double ratio) {
		// A ratio outside [0, 1] extrapolates. Example: interpolate(10, 20, 1.5) = 25.
		return a + (b - a) * ratio;
	}

	/**
	 * @return -1, 0 or 1 as a is below, within eps of, or above b
	 */
	public static int compare(double a, double b, double eps) {
		// eps counts as equal, but rounding matters: compare(1.1, 1.0, 0.1) gives 1, because 1.1 -
		// 1.0 is slightly above 0.1 in doubles.
		if (Math.abs(a - b) <= eps) {
			return 0;
		}
		// A NaN in a or b fails both tests and gives 1.
		return a < b ? -1 : 1;
	}

	/**
	 * @return the value brought into [min, max[ by adding or removing (max - min) times
	 */
	public static double modulo(double value, double min, double max) {
		// When max equals min the period is 0 and the result is NaN.
		double period = max - min;
		// % keeps the sign of its left operand, hence the correction below. Example: modulo(-30,
		// 0, 360): -30 % 360 = -30, plus 360 gives 330.
		double result = (value - min) % period;
		if (result < 0) {
			result += period;
		}
		return result + min;
	}

	/**
	 * @return true when the value has no fractional part
	 */
	public static boolean isInteger(Double value) {
		// Infinite values are excluded because rint returns them unchanged. NaN fails the
		// equality.
		return value != null && !value.isInfinite() && value == Math.rint(value);
	}

	/**
	 * @return the smallest power of two greater than or equal to the value (1 for 1 or less)
	 */
	public static int ceilPow2(int value) {
		if (value <= 1) {
			return 1;
		}
		// Subtracting 1 keeps an exact power of two: ceilPow2(8) = highestOneBit(7) << 1 = 8, and
		// ceilPow2(9) = 16. The result is a power of two only up to 2^30.
		return Integer.highestOneBit(value - 1) << 1;
	}

	/**
	 * @return the greatest power of two less than or equal to the value (1 for 1 or less)
	 */
	public static int floorPow2(int value) {
		if (value <= 1) {
			return 1;
		}
		// Examples: floorPow2(9) = 8 and floorPow2(8) = 8.
		return Integer.highestOneBit(value);
	}

	/**
	 * @return the point (x, y) turned by the angle of cosine cos and sine sin (further
	 *         coordinates are kept)
	 */
	public static double[] rotate(double cos, double sin, double[] point) {
		// The clone keeps coordinates past the second and leaves the input unchanged. point needs
		// at least two entries.
		double[] result = point.clone();
		result[0] = cos * point[0] - sin * point[1];
		result[1] = sin * point[0] + cos * point[1];
		return result;
	}

	public static double sinDegree(double angle) {
		return Math.sin(Math.toRadians(angle));
	}

	public static double cosDegree(double angle) {
		return Math.cos(Math.toRadians(angle));
	}

	public static double tanDegree(double angle) {
		return Math.tan(Math.toRadians(angle));
	}

	/**
	 * @return the normalized cardinal sine sin(pi x) / (pi x), 1 at 0
	 */
	public static double sinc(double x) {
		// Avoids 0/0 at x = 0, where the limit is 1.
		if (x == 0) {
			return 1.0;
		}
		double pix = Math.PI * x;
		return Math.sin(pix) / pix;
	}

	/**
	 * @return the angle in degrees of the arc of the given length on the circle of the radius
	 */
	public static double toDegrees(double distance, double radius) {
		// distance and radius must be in the same unit. Example: a distance of pi * r / 2 gives
		// 90.
		return Math.toDegrees(distance / radius);
	}

	/**
	 * @return the length of the arc of the angle (degrees) on the circle of the radius
	 */
	public static double toDistance(double angle, double radius) {
		return Math.toRadians(angle) * radius;
	}
}
