package fr.m2m.capture.review.scanner;

/**
 * An encoder of the scanner.
 */
public interface IEncodedAxis {

    int getInput();

    EScannerMode getMode();

    double getResolution();

    boolean isOppositeDirection();
}
