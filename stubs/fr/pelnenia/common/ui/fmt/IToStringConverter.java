// Replacement for the outside library fr.pelnenia.common (formatting): turns a value into its text.
package fr.pelnenia.common.ui.fmt;

/**
 * Turns a value into the text shown for it.
 */
public interface IToStringConverter<T> {

	String valueToString(T value);
}
