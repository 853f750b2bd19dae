package fr.pelnenia.impact.core.utils.collection;

import java.util.List;

/**
 * Checks on ranges of integers (channel ranges for example).
 */
public final class RangeUtil {

	private RangeUtil() {
	}

	/**
	 * Integers from min to max, both included.
	 */
	public static class Range {

		private final int min;
		private final int max;

		/**
		 * The range of the single value.
		 */
		public Range(int value) {
			this(value, value);
		}

		public Range(int min, int max) {
			// Bounds given in reverse are swapped, so min <= max always: Range(5, 2) is [2, 5].
			this.min = Math.min(min, max);
			this.max = Math.max(min, max);
		}

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}

		/**
		 * @return true when the two ranges share a value
		 */
		public boolean intersects(Range other) {
			// Both bounds are included: [1, 3] and [3, 5] share 3.
			return min <= other.max && other.min <= max;
		}

		@Override
		public String toString() {
			return "[" + min + ", " + max + "]";
		}
	}

	/**
	 * @return true when every range starts at min or above
	 */
	public static boolean checkMins(List<Range> ranges, int min) {
		// An empty list gives true.
		for (Range range : ranges) {
			if (range.getMin() < min) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when every range ends at max or below
	 */
	public static boolean checkMaxs(List<Range> ranges, int max) {
		for (Range range : ranges) {
			if (range.getMax() > max) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when two ranges of the list share a value
	 */
	public static boolean checkOverlap(List<Range> ranges) {
		// Each pair is tested once; an empty or one-element list gives false.
		for (int i = 0; i < ranges.size(); i++) {
			for (int j = i + 1; j < ranges.size(); j++) {
				if (ranges.get(i).intersects(ranges.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return true when a range of the first list shares a value with a range of the second
	 */
	public static boolean checkIntersect(List<Range> ranges, List<Range> others) {
		// False when either list is empty.
		for (Range range : ranges) {
			for (Range other : others) {
				if (range.intersects(other)) {
					return true;
				}
			}
		}
		return false;
	}
}
