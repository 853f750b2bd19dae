package fr.m2m.capture.review.transducer;

/**
 * Probe of a transducer: its elements and its position on the wedge.
 */
public interface IProbe {

    /**
     * The dicing gives the element layout; test its views for null.
     */
    IElementDicing getElementDicing();

    double getOffset();

    double getSpinAngle();

    double getTiltAngle();
}
