package fr.pelnenia.impact.core.utils.validator;

/**
 * Double validator with inclusive bounds; formatting rounds to the resolution (counted from the
 * offset) and clamps into the bounds.
 */
public class BasicDoubleValidator extends ANumberValidator<Double> {

	/** Validator of any double, to the hundredth. */
	public static final BasicDoubleValidator defaultValidator = new BasicDoubleValidator(Double.MAX_VALUE, -Double.MAX_VALUE, 0.01);

	private final double offset;

	public BasicDoubleValidator(Double maxValue, Double minValue, Double resolution) {
		super(Double.class, minValue, maxValue, resolution);
		this.offset = 0.0;
	}

	/**
	 * @return the value from which the resolution steps are counted
	 */
	public double getOffset() {
		return offset;
	}

	@Override
	public boolean verify(Double value) {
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
		if (resolution != null && resolution != 0.0) {
			result = offset + Math.round((result - offset) / resolution) * resolution;
		}
		if (getMaxValue() != null) {
			result = Math.min(result, getMaxValue());
		}
		if (getMinValue() != null) {
			result = Math.max(result, getMinValue());
		}
		return result;
	}
}
