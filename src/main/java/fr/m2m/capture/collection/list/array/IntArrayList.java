package fr.m2m.capture.collection.list.array;

import fr.m2m.capture.collection.list.IntList;

/**
 * Int list over an array. The array is not copied: later changes to it show in the list.
 */
public class IntArrayList implements IntList {

    private final int[] values;

    public IntArrayList(final int[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public int get(final int index) {
        // Bounds are checked by the array: an index out of range throws
        // ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
