package unnamed;

/**
 * Reads and writes the value behind a binding.
 */
public interface ValueAccessor<T> {

    /**
     * setValue2 writes; the accessor then tells its binding when the value changed.
     */
    T getValue();

    /**
     * Writes the value; the accessor tells its binding when the value changed.
     */
    void setValue2(T value);
}
