package fr.m2m.capture.review.transducer;

/**
 * Circular (single element) dicing.
 */
public interface ICircularDicing extends IElementDicing {

    /**
     * A single element, so there are no counts or pitches, unlike rectangular dicing.
     */
    double getDiameter();
}
