/*
 * Exposes the four corners alongside the full and half width and height and an angle, on top of
 * the center and bounding box of the base shape.
 */
package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Rectangle ROI described by its corners, size and angle.
 */
public interface ICaptureRoiRectangleInstance extends ICaptureRoiInstance {

    CapturePoint2D getInfLeftPoint();

    CapturePoint2D getInfRightPoint();

    CapturePoint2D getSupRightPoint();

    CapturePoint2D getSupLeftPoint();

    double getWidth();

    double getHalfWidth();

    double getHeight();

    double getHalfHeight();

    double getAngle();
}
