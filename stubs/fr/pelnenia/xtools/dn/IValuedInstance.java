// Replacement for the outside library fr.pelnenia.xtools (data nodes): an instance carrying a value.
package fr.pelnenia.xtools.dn;

/**
 * An instance carrying a value.
 */
public interface IValuedInstance<T> {

	/** @throws InterruptedException when the thread is interrupted while the value is computed */
	T getValue() throws InterruptedException;
}
