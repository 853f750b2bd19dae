package fr.m2m.capture.collection.list.array;

import fr.m2m.capture.collection.list.BooleanList;

/**
 * Boolean list over an array. The array is not copied: later changes to it show in the list.
 */
public class BooleanArrayList implements BooleanList {

    private final boolean[] values;

    public BooleanArrayList(final boolean[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public boolean get(final int index) {
        // Bounds are checked by the array: an index out of range throws
        // ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
