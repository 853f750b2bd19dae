package fr.m2m.capture.collection.opertor.unary;

/**
 * Operation on one float giving a float.
 */
@FunctionalInterface
public interface FloatUnaryOperator {

    /**
     * transform calls it on every read, and its results are not kept.
     */
    float operate(float value);
}
