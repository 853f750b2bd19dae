package fr.m2m.capture.review.specimen;

/**
 * Geometry of the specimen; the as... methods give its kind-specific view, or null.
 */
public interface IGeometry {

    /**
     * Callers must test each view for null before using it.
     */
    IPlane asPlane();

    ICylinder asCylinder();

    IAssembly asAssembly();

    double getThickness();
}
