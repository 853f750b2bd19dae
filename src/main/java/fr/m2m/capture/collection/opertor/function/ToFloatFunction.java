package fr.m2m.capture.collection.opertor.function;

/**
 * Function from an object to a float.
 */
@FunctionalInterface
public interface ToFloatFunction<T> {

    /**
     * extract calls it on every read, not once per element.
     */
    float apply(T value);
}
