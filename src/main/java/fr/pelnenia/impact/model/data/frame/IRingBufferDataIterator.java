/*
 * Iterates over DA items read from a ring buffer and reports how many bytes remain unread; hasNext
 * and next can both be interrupted, and next also declares NoSuchElementException, so check
 * hasNext first.
 */
package fr.pelnenia.impact.model.data.frame;

import java.util.NoSuchElementException;

public interface IRingBufferDataIterator<DA> {

	int getRemainingBytes();

	boolean hasNext() throws InterruptedException;

	DA next() throws InterruptedException, NoSuchElementException;

}
