package fr.m2m.capture.collection.opertor.binary;

/**
 * Operation on two floats giving a float, e.g. a min or max fold.
 */
@FunctionalInterface
public interface FloatBinaryOperator {

    /**
     * accumulate passes the running result as d1 and the next value as d2.
     */
    float operate(float d1, float d2);
}
