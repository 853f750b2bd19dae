package fr.m2m.capture.collection.lazy;

import java.util.function.DoubleSupplier;

/**
 * A double computed on first demand and kept afterwards. Not thread safe.
 */
public class DoubleLazy {

    private double value;
    /**
     * A separate flag is needed because any double, 0.0 and NaN included, can be a computed value.
     */
    private boolean present;

    public DoubleLazy() {
    }

    public double computeIfAbsent(final DoubleSupplier supplier) {
        if (!present) {
            value = supplier.getAsDouble();
            present = true;
        }
        return value;
    }
}
