package fr.pelnenia.impact.core.utils.validator;

/**
 * Double validator with inclusive bounds; formatting rounds to the resolution and clamps into the
 * bounds. The values are the offset plus a multiple of the resolution, as the slider counts its
 * steps.
 */
public class BasicDoubleValidator extends ANumberValidator<Double> {

	/** Validator of any double, to the hundredth: no bound (infinite ones), so no slider edits it. */
	public static final BasicDoubleValidator defaultValidator = new BasicDoubleValidator(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 0.01);

	private final double offset;

	public BasicDoubleValidator(Double maxValue, Double minValue, Double resolution) {
		super(Double.class, maxValue, minValue, resolution);
		this.offset = 0.0;
	}

	public BasicDoubleValidator(Double maxValue, Double minValue, Double resolution, double offset) {
		super(Double.class, maxValue, minValue, resolution);
		this.offset = offset;
	}

	/**
	 * @return the shift of the allowed values from the multiples of the resolution (0 when they
	 *         are multiples)
	 */
	public double getOffset() {
		return offset;
	}

	@Override
	public boolean verify(Double value) {
		// A null value, or a missing bound, is accepted. Both bounds are inclusive.
		if (value == null || getMinValue() == null || getMaxValue() == null) {
			return true;
		}
		return value >= getMinValue() && value <= getMaxValue();
	}

	@Override
	public Double formatValue(Number value) {
		if (value == null) {
			return null;
		}
		double result = value.doubleValue();
		Double resolution = getResolution();
		// A zero resolution skips the rounding, which would otherwise divide by zero.
		if (resolution != null && resolution != 0.0) {
			// Rounds to the nearest offset plus a multiple of the resolution. With offset 0.25 and
			// resolution 0.5, 1.1 gives round(0.85 / 0.5) = 2, so 0.25 + 1.0 = 1.25.
			result = offset + Math.round((result - offset) / resolution) * resolution;
		}
		// Clamping comes after rounding, so a bound wins over the step even when it lies off the
		// step grid.
		if (getMaxValue() != null) {
			result = Math.min(result, getMaxValue());
		}
		if (getMinValue() != null) {
			result = Math.max(result, getMinValue());
		}
		return result;
	}
}
