package fr.m2m.capture.review.scan;

/**
 * Direction of a scan axis on the specimen.
 */
public enum EAxisDirection {
    X, Y, THETA, RADIUS
}
