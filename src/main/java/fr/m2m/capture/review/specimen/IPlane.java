/*
 * Flat view of a geometry, returned by IGeometry.asPlane.
 */
package fr.m2m.capture.review.specimen;

/**
 * Flat specimen.
 */
public interface IPlane extends IGeometry {

    double getLength();

    double getWidth();

    /**
     * Redeclares IGeometry.getThickness, so one implementation answers both.
     */
    double getThickness();
}
