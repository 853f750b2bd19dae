package fr.m2m.capture.review.transducer;

/**
 * Reference point of a transducer position on its wedge.
 */
public enum ETransducerReference {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    FRONT, BACK, BEAM_EXIT_POINT
}
