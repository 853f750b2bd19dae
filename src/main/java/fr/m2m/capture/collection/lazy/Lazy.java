package fr.m2m.capture.collection.lazy;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A value computed on first demand and kept afterwards. Not thread safe.
 */
public class Lazy<T> {

    private T value;
    /**
     * The flag, not a null test on value, marks that the supplier has run.
     */
    private boolean present;

    public Lazy() {
    }

    /**
     * Returns the kept value, computing and keeping it with the supplier the first time (a null
     * result is kept as well).
     */
    public T computeIfAbsent(final Supplier<? extends T> supplier) {
        if (!present) {
            value = supplier.get();
            present = true;
        }
        return value;
    }

    /**
     * Runs the action on the value only if it has been computed.
     */
    public void ifPresent(final Consumer<? super T> action) {
        // Before the first computeIfAbsent the action is not run at all, not even with null.
        if (present) {
            action.accept(value);
        }
    }
}
