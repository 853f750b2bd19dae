package fr.pelnenia.impact.core.utils.validator;

/**
 * Integer validator with inclusive bounds; formatting rounds to a multiple of the resolution and
 * clamps into the bounds.
 */
public class BasicIntegerValidator extends ANumberValidator<Integer> {

	/**
	 * Validator of any integer, step 1: the widest bounds whose span the slider still counts in an
	 * int (the whole int range overflowed it into an endless range of labels).
	 */
	public static final BasicIntegerValidator defaultValidator = new BasicIntegerValidator(Integer.MAX_VALUE / 2, Integer.MIN_VALUE / 2, 1);

	/**
	 * The maximum is given before the minimum.
	 */
	public BasicIntegerValidator(Integer maxValue, Integer minValue, Integer resolution) {
		super(Integer.class, maxValue, minValue, resolution);
	}

	@Override
	public boolean verify(Integer value) {
		if (value == null || getMinValue() == null || getMaxValue() == null) {
			return true;
		}
		return value >= getMinValue() && value <= getMaxValue();
	}

	@Override
	public Integer formatValue(Number value) {
		if (value == null) {
			return null;
		}
		// Math.round gives a long, and the clamping below happens before the cast back to int.
		long result = Math.round(value.doubleValue());
		Integer resolution = getResolution();
		// A null, zero, negative or unit resolution only rounds to the nearest integer.
		if (resolution != null && resolution > 1) {
			// Rounds from the original value, not the integer above. With resolution 5, 12.4 gives
			// round(2.48) = 2, so 10.
			result = Math.round(value.doubleValue() / resolution) * resolution;
		}
		if (getMaxValue() != null) {
			result = Math.min(result, getMaxValue());
		}
		if (getMinValue() != null) {
			result = Math.max(result, getMinValue());
		}
		return (int) result;
	}
}
