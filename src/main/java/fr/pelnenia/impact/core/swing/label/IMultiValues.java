package fr.pelnenia.impact.core.swing.label;

/**
 * Component showing one of several values, each with its own text.
 */
public interface IMultiValues<T> {

	/**
	 * Shows the text given for this value.
	 */
	void setValue(T value);
}
