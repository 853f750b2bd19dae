package fr.m2m.capture.review.transducer;

/**
 * Rectangular dicing: element counts, pitches and gaps along and across the probe.
 */
public interface IRectangularDicing extends IElementDicing {

    /**
     * Counts are ints; pitch and gap are lengths on the same axis as the count.
     */
    int getLongitudinalElementCount();

    double getLongitudinalPitch();

    double getLongitudinalGap();

    int getTransversalElementCount();

    double getTransversalPitch();

    double getTransversalGap();
}
