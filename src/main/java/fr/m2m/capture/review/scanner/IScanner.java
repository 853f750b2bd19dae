package fr.m2m.capture.review.scanner;

/**
 * The scanner and its encoders; the as... methods give its kind-specific view, or null.
 */
public interface IScanner {

    String getName();

    IBasicScanner asBasicScanner();

    IRollScanner asRollScanner();

    IRotatingArmScanner asRotatingArmScanner();

    INozzleScanner asNozzleScanner();
}
