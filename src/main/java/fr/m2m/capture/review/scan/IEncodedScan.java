package fr.m2m.capture.review.scan;

/**
 * Scan with encoded axes: a main axis and an optional second axis.
 */
public interface IEncodedScan extends IScan {

    IScanAxis getMainAxis();

    IScanAxis getSecondAxis();

    EAxisDirection getSecondAxisDirection();
}
