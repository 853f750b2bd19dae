package fr.pelnenia.impact.core.utils.validator;

/**
 * Says whether an action is allowed now.
 */
public interface IValidator {

	/**
	 * Takes no value: the state that allows the action is held by the implementation.
	 */
	boolean verify();
}
