package fr.m2m.capture.review.scanner;

import java.util.List;

/**
 * Scanner rolling on a cylinder.
 */
public interface IRollScanner {

    List<IEncodedAxis> getEncodedAxis();
}
