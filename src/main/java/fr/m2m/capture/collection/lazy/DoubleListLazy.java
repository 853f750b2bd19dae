package fr.m2m.capture.collection.lazy;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

/**
 * Doubles computed on first demand, one per index, and kept afterwards. Not thread safe.
 */
public class DoubleListLazy {

    private final Map<Integer, Double> values = new HashMap<>();

    public DoubleListLazy() {
    }

    public double computeIfAbsent(final int index, final DoubleSupplier supplier) {
        Double value = values.get(index);
        // A missing index gives null. A computed NaN is stored as a non-null Double, so it is not
        // computed again.
        if (value == null) {
            value = supplier.getAsDouble();
            values.put(index, value);
        }
        return value;
    }
}
