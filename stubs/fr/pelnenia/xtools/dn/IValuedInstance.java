// Replacement for the outside library fr.pelnenia.xtools (data nodes): an instance carrying a value.
package fr.pelnenia.xtools.dn;

/**
 * An instance carrying a value.
 */
public interface IValuedInstance<T> {

	T getValue();
}
