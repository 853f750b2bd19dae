package fr.m2m.capture.review.scanner;

import java.util.List;

/**
 * Scanner with one or two straight encoded axes.
 */
public interface IBasicScanner {

    List<IEncodedAxis> getEncodedAxis();
}
