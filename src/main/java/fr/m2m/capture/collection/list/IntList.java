package fr.m2m.capture.collection.list;

import fr.m2m.capture.collection.iterator.IntIterator;

/**
 * Read-only list of primitive ints. Only size and get are required; the rest is built on them.
 */
public interface IntList {

    int size();

    int get(int index);

    default boolean isEmpty() {
        return size() == 0;
    }

    default IntIterator iterator() {
        return new IntIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                // size() is read at each call, so the iterator follows a list whose size changes.
                return index < size();
            }

            @Override
            public int next() {
                return get(index++);
            }
        };
    }

    /**
     * @return the index of the first occurrence of the value, or -1
     */
    default int indexOf(int value) {
        // Linear scan from index 0, so the lowest matching index wins. For example, on [4, 7, 7]
        // indexOf(7) is 1.
        final int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    default boolean contains(int value) {
        return indexOf(value) >= 0;
    }
}
