package fr.m2m.capture.review.specimen;

/**
 * Shape of the heat affected zone of a weld.
 */
public enum EHazType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    CHAMFER, STRAIGHT
}
