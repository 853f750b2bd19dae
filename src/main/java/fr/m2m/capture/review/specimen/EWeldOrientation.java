package fr.m2m.capture.review.specimen;

/**
 * Orientation of a weld on a cylinder.
 */
public enum EWeldOrientation {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    ALONG, ACROSS
}
