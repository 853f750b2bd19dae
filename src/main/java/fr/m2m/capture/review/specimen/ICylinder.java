/*
 * Cylinder-specific view of a geometry, returned by IGeometry.asCylinder; getters only.
 */
package fr.m2m.capture.review.specimen;

/**
 * Cylindrical specimen.
 */
public interface ICylinder extends IGeometry {

    double getLength();

    double getExternalRadius();

    double getThickness();

    double getOpeningAngle();
}
