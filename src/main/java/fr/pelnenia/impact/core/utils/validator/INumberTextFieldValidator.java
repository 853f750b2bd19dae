package fr.pelnenia.impact.core.utils.validator;

import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

/**
 * A number text field whose input is checked by a number validator.
 */
public interface INumberTextFieldValidator<T extends Number> {

	/**
	 * Makes the validator the one that checks and formats the field's input.
	 */
	void installPropertyValidator(INumberValidator<T> validator);

	/**
	 * @return the field, which shows the validity state
	 */
	IValidityStateSupport getTextField();
}
