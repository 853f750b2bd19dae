package fr.pelnenia.impact.core.converter;

/**
 * Converter that gives a target value when the source is null.
 */
public interface IConverterWithNullSource<T> {

	/**
	 * @return the target value for a null source
	 */
	T getValueIfSourceNull();
}
