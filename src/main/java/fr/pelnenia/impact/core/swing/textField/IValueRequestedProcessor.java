package fr.pelnenia.impact.core.swing.textField;

/**
 * Takes a value entered by the user instead of the field, which then keeps showing the model's
 * value.
 */
public interface IValueRequestedProcessor {

	void process(Object value);
}
