package fr.pelnenia.impact.application.bart;

/**
 * A validity given by optional, inclusive bounds.
 */
public interface IParameterRange<P> extends IParameterValidity<P> {

	/**
	 * Both bounds are optional; test hasMinValue or hasMaxValue before reading a bound.
	 */
	P getMinValue();

	P getMaxValue();

	boolean hasMinValue();

	boolean hasMaxValue();
}
