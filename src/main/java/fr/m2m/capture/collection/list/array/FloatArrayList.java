package fr.m2m.capture.collection.list.array;

import fr.m2m.capture.collection.list.FloatList;

/**
 * Float list over an array. The array is not copied: later changes to it show in the list.
 */
public class FloatArrayList implements FloatList {

    private final float[] values;

    public FloatArrayList(final float[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public float get(final int index) {
        // Bounds are checked by the array: an index out of range throws
        // ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
