package fr.m2m.capture.review.scanner;

import java.util.List;

/**
 * Scanner with a rotating arm.
 */
public interface IRotatingArmScanner {

    List<IEncodedAxis> getEncodedAxis();
}
