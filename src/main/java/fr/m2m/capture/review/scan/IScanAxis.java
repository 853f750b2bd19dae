package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.scanner.IEncodedAxis;

/**
 * An axis of an encoded scan: its extent, step, sign and encoder.
 */
public interface IScanAxis {

    double getStart();

    double getEnd();

    double getLength();

    double getStep();

    EAxisSign getSign();

    IEncodedAxis getEncodedAxis();
}
