package fr.m2m.capture.collection.list.adapted;

import fr.m2m.capture.collection.list.DoubleList;

import java.util.function.IntToDoubleFunction;

/**
 * Double list whose values are computed by a function of the index each time they are read.
 */
public class DoubleAdaptedList implements DoubleList {

    private final int size;
    private final IntToDoubleFunction function;

    public DoubleAdaptedList(final int size, final IntToDoubleFunction function) {
        this.size = size;
        this.function = function;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public double get(final int index) {
        // The function runs on every read and its result is not kept. The index is passed on with
        // no check against size.
        return function.applyAsDouble(index);
    }
}
