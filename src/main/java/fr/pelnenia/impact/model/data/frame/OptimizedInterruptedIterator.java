/*
 * Turns one nextIntern method into hasNext and next, with null marking the end of iteration.
 * hasNext computes the next element once and caches it, so repeated calls do not advance. next
 * consumes the cached value or computes one itself, and throws NoSuchElementException on null.
 */
package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.civa.util.IInterruptedIterator;

import java.util.NoSuchElementException;

public abstract class OptimizedInterruptedIterator<E> implements IInterruptedIterator<E> {

	private E next = null;
	private boolean nextComputed = false;

	@Override
	public boolean hasNext() throws InterruptedException {
		if (!nextComputed) {
			nextComputed = true;
			next = nextIntern();
		}
		return next != null;
	}

	@Override
	public E next() throws InterruptedException, NoSuchElementException {
		if (!nextComputed) {
			next = nextIntern();
		}
		nextComputed = false;
		if (next == null) {
			throw new NoSuchElementException();
		}
		return next;
	}

	public abstract E nextIntern() throws InterruptedException;
}
