package fr.m2m.capture.review.specimen;

/**
 * Whether a weld is symmetric or one-sided.
 */
public enum EWeldSymmetry {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SYMMETRIC, ONE_SIDED
}
