package fr.m2m.capture.review.specimen;

/**
 * U chamfer of a weld.
 */
public interface IWeldUChamfer extends IWeldChamfer {

    double getAngle();

    /**
     * The radius is what sets a U chamfer apart from a V.
     */
    double getRadius();
}
