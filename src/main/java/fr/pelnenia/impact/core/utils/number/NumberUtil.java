package fr.pelnenia.impact.core.utils.number;

/**
 * Arithmetic on numbers of any boxed type; the result has the type of the first operand.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	@SuppressWarnings("unchecked")
	private static <N extends Number> N as(N model, double value) {
		if (model instanceof Integer) {
			// Integer types round to the nearest value, then the cast wraps values outside the
			// type's range. Example: add(Integer 2, 0.6) = 3.
			return (N) Integer.valueOf((int) Math.round(value));
		}
		if (model instanceof Long) {
			return (N) Long.valueOf(Math.round(value));
		}
		if (model instanceof Short) {
			return (N) Short.valueOf((short) Math.round(value));
		}
		if (model instanceof Byte) {
			return (N) Byte.valueOf((byte) Math.round(value));
		}
		if (model instanceof Float) {
			return (N) Float.valueOf((float) value);
		}
		// Double and every type not listed above get the double unrounded.
		return (N) Double.valueOf(value);
	}

	/**
	 * @return a + b
	 */
	public static <N extends Number> N add(N a, Number b) {
		return as(a, a.doubleValue() + b.doubleValue());
	}

	/**
	 * @return a - b
	 */
	public static <N extends Number> N sub(N a, Number b) {
		return as(a, a.doubleValue() - b.doubleValue());
	}

	/**
	 * @return the distance between a and b: |a - b|
	 */
	public static <N extends Number> N delta(N a, N b) {
		return as(a, Math.abs(a.doubleValue() - b.doubleValue()));
	}

	/**
	 * @return the smaller of a and b
	 */
	public static <N extends Number> N min(N a, N b) {
		// On a tie, a is returned.
		return a.doubleValue() <= b.doubleValue() ? a : b;
	}
}
