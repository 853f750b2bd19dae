package fr.m2m.capture.review.transducer;

/**
 * Dicing of the probe elements; the as... methods give its kind-specific view, or null.
 */
public interface IElementDicing {

    /**
     * Callers must test each view for null before using it.
     */
    IRectangularDicing asRectangularDicing();

    ICircularDicing asCircularDicing();
}
