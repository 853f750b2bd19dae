package fr.m2m.capture.collection.opertor.function;

/**
 * Function from an int (usually an index) to a float.
 */
@FunctionalInterface
public interface IntToFloatFunction {

    /**
     * FloatAdaptedList calls it with offset + index on every read.
     */
    float apply(int value);
}
