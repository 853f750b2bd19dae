/*
 * Iterator that is always exhausted: hasNext is false and no bytes remain.
 */
package fr.pelnenia.impact.model.data.frame;

import java.util.NoSuchElementException;

/**
 * Empty iterator on ring buffer data.
 */
public class EmptyRingBufferDataIterator<DA> implements IRingBufferDataIterator<DA> {
    public EmptyRingBufferDataIterator() {
        super();
    }

    @Override
    public boolean hasNext() throws InterruptedException {
        return false;
    }

    @Override
    public DA next() throws InterruptedException, NoSuchElementException {
        // Returns null rather than throwing NoSuchElementException.
        return null;
    }

    @Override
    public int getRemainingBytes() {
        return 0;
    }
}
