// Replacement for the outside library fr.pelnenia.visudck (2D visual components): access to the acquired data of a view, signal by signal.
package fr.pelnenia.visudck.us.ibst.data.iterators;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;

/**
 * Access to the acquired data (items of type T) of a domain of a source.
 */
public interface IIbstAccessor<T> {

	/** A new iterator over the items of the domain. */
	IInterruptedIterator<T> getDataIterator() throws InterruptedException;

	/** The source of the data. */
	IIBSTSrc getIBSTSrc();
}
