package fr.m2m.capture.review.specimen;

/**
 * Heat affected zone of a weld.
 */
public interface IHaz {

    /**
     * CHAMFER or STRAIGHT; the width gives the size of the zone.
     */
    EHazType getType();

    double getWidth();
}
