package fr.m2m.capture.review.scanner;

import java.util.List;

/**
 * Scanner for nozzle welds.
 */
public interface INozzleScanner {

    List<IEncodedAxis> getEncodedAxis();
}
