// Replacement for the outside library fr.pelnenia.civa (tools): an iterator whose steps may wait, hence may be interrupted.
package fr.pelnenia.civa.util;

import java.util.NoSuchElementException;

/**
 * An iterator whose steps may wait, hence may be interrupted.
 */
public interface IInterruptedIterator<E> {

	boolean hasNext() throws InterruptedException;

	E next() throws InterruptedException, NoSuchElementException;
}
