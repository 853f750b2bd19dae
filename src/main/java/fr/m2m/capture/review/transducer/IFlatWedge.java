/*
 * Flat view of a transducer wedge, returned by IWedge.asFlatWedge; no incident angle.
 */
package fr.m2m.capture.review.transducer;

/**
 * Flat wedge.
 */
public interface IFlatWedge extends IWedge {

    double getLength();

    double getWidth();

    double getHeight();

    double getLWSpeed();
}
