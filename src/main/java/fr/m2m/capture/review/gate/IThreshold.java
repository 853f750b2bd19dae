package fr.m2m.capture.review.gate;

/**
 * Threshold of a gate: its type and levels.
 */
public interface IThreshold {

    EThresholdType getThresholdType();

    double getPositiveValue();

    double getNegativeValue();
}
