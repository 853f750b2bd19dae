package fr.m2m.capture.collection.list.adapted;

import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.opertor.function.IntToFloatFunction;

/**
 * Float list whose values are computed by a function of the index each time they are read.
 */
public class FloatAdaptedList implements FloatList {

    private final int size;
    private final int offset;
    private final IntToFloatFunction function;

    public FloatAdaptedList(final int size, final IntToFloatFunction function) {
        this(size, 0, function);
    }

    /**
     * The list starts at index offset of the adapted data: its element i is function(offset + i),
     * and it holds the size - offset elements from offset to size - 1 (none when offset is past
     * the end).
     */
    public FloatAdaptedList(final int size, final int offset, final IntToFloatFunction function) {
        // Clamped at 0. For example, size 10 and offset 3 give 7 elements with get(0) =
        // function(3), while size 2 and offset 5 give 0 elements.
        this.size = Math.max(0, size - offset);
        this.offset = offset;
        this.function = function;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public float get(final int index) {
        // The function runs on every read and its result is not kept.
        return function.apply(offset + index);
    }
}
