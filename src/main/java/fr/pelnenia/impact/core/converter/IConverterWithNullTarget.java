package fr.pelnenia.impact.core.converter;

/**
 * Converter that gives a source value when the target is null.
 */
public interface IConverterWithNullTarget<S> {

	/**
	 * @return the source value for a null target
	 */
	S getValueIfTargetNull();
}
