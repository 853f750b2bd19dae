package fr.m2m.capture.review.gate;

/**
 * Which part of the signal a gate threshold applies to.
 */
public enum EThresholdType {
    POSITIVE, NEGATIVE, ABSOLUTE
}
