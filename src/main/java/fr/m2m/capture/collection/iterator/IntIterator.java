package fr.m2m.capture.collection.iterator;

/**
 * Iterator over primitive ints, without boxing.
 */
public interface IntIterator {

    /**
     * Call next only after hasNext gave true: the list iterators read get(index) without any
     * check.
     */
    boolean hasNext();

    int next();
}
