package fr.m2m.capture.collection.list.tools;

import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.array.IntArrayList;

/**
 * Helpers to build int lists.
 */
public final class IntListTools {

    /**
     * One shared instance is enough, since a zero-length array has no element that could change.
     */
    private static final IntList EMPTY = new IntArrayList(new int[0]);

    private IntListTools() {
    }

    public static IntList empty() {
        return EMPTY;
    }

    /**
     * @return a list of count times the same value, e.g. nplicate(0, 2) is [0, 0]
     */
    public static IntList nplicate(final int value, final int count) {
        return new IntList() {
            @Override
            public int size() {
                return count;
            }

            @Override
            public int get(int index) {
                // Every index gives the value, and the index is not checked against count.
                return value;
            }
        };
    }
}
