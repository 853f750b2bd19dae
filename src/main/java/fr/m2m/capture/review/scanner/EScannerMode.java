package fr.m2m.capture.review.scanner;

/**
 * Signal mode of an encoder.
 */
public enum EScannerMode {
    QUADRATURE, CLOCK_DIR
}
