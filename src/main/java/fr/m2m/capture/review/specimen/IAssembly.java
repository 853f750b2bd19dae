package fr.m2m.capture.review.specimen;

/**
 * Assembly of two geometries (tee or nozzle) joined by a weld.
 */
public interface IAssembly extends IGeometry {

    /**
     * Main and secondary parts are geometries too, so their as... views apply.
     */
    IGeometry getMainGeometry();

    IGeometry getSecondaryGeometry();

    double getWeldAngle();

    double getWeldOffset();
}
