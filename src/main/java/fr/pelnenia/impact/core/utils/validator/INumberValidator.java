package fr.pelnenia.impact.core.utils.validator;

/**
 * Validator of a number: bounds, resolution and formatting of the allowed values.
 */
public interface INumberValidator<T extends Number> extends IValueValidator<T> {

	/**
	 * Inclusive lower bound. The basic validators treat null as no check.
	 */
	T getMinValue();

	T getMaxValue();

	/**
	 * Step of the allowed values. Its decimals also set the digits shown.
	 */
	T getResolution();

	/**
	 * @return the value brought to the resolution and into the bounds, of the validator's type
	 */
	T formatValue(Number value);

	/**
	 * @return the class of the validated numbers
	 */
	Class<? extends T> getType();
}
