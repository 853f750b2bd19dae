package fr.m2m.capture.review.scan;

/**
 * Face of the specimen the transducer stands on.
 */
public enum EInspectedFace {
    TOP, BOTTOM
}
