package fr.pelnenia.impact.core.utils.validator;

/**
 * Says whether a value is allowed.
 */
public interface IValueValidator<T> {

	/**
	 * @return true when the value is allowed
	 */
	boolean verify(T value);
}
