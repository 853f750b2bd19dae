package fr.m2m.capture.collection.iterator;

/**
 * Iterator over primitive floats, without boxing.
 */
public interface FloatIterator {

    /**
     * Call next only after hasNext gave true: the list iterators read get(index) without any
     * check.
     */
    boolean hasNext();

    float next();
}
