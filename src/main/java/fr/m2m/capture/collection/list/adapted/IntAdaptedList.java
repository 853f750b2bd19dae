package fr.m2m.capture.collection.list.adapted;

import fr.m2m.capture.collection.list.IntList;

import java.util.function.IntUnaryOperator;

/**
 * Int list whose values are computed by a function of the index each time they are read.
 */
public class IntAdaptedList implements IntList {

    private final int size;
    private final IntUnaryOperator function;

    public IntAdaptedList(final int size, final IntUnaryOperator function) {
        this.size = size;
        this.function = function;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int get(final int index) {
        // The function runs on every read and its result is not kept. The index is passed on with
        // no check against size.
        return function.applyAsInt(index);
    }
}
