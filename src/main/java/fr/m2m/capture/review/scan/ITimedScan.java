package fr.m2m.capture.review.scan;

/**
 * Scan in time, without encoder.
 */
public interface ITimedScan extends IScan {

    double getDuration();

    double getStep();
}
