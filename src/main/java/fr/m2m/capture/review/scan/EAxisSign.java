package fr.m2m.capture.review.scan;

/**
 * Sign of a scan axis relative to its direction.
 */
public enum EAxisSign {
    POSITIVE, NEGATIVE
}
