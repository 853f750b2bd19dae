package fr.m2m.capture.review.transducer;

/**
 * Wedge of a transducer; the as... methods give its kind-specific view, or null.
 */
public interface IWedge {

    /**
     * Callers must test each view for null before using it.
     */
    IFlatWedge asFlatWedge();

    IAngledWedge asAngledWedge();
}
