package fr.pelnenia.impact.core.utils.validator;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Number validator holding its type, bounds and resolution; subclasses say how values are
 * verified and formatted.
 */
public abstract class ANumberValidator<T extends Number> implements INumberValidator<T> {

	private final Class<T> type;
	private final T minValue;
	private final T maxValue;
	private final T resolution;

	/**
	 * The maximum comes before the minimum here and in every subclass constructor. Swapping them
	 * gives bounds that no value can meet.
	 */
	public ANumberValidator(Class<T> type, T maxValue, T minValue, T resolution) {
		this.type = type;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.resolution = resolution;
	}

	@Override
	public T getMinValue() {
		return minValue;
	}

	@Override
	public T getMaxValue() {
		return maxValue;
	}

	@Override
	public T getResolution() {
		return resolution;
	}

	@Override
	public Class<? extends T> getType() {
		return type;
	}

	/**
	 * @return the format of the values: as many fraction digits as the resolution has, none
	 *         without a resolution
	 */
	public DecimalFormat getDecimalFormat() {
		DecimalFormat format = new DecimalFormat();
		format.setGroupingUsed(false);
		// The resolution is read through its text, so 0.05 gives "0.05", scale 2, and two fraction
		// digits. A resolution of 10 strips to 1E+1 with scale -1, and max brings that back to 0
		// digits.
		int digits = (resolution == null) ? 0 : Math.max(0, new BigDecimal(resolution.toString()).stripTrailingZeros().scale());
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
		return format;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + minValue + ", " + maxValue + ", " + resolution + "]";
	}
}
