/*
 * Segment shape with two orientation flags, two end points, and its full and half length.
 */
package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Segment ROI along X or Y.
 */
public interface ICaptureRoiSegmentInstance extends ICaptureRoiInstance {

    boolean isSegmentOnY();

    boolean isSegmentOnX();

    CapturePoint2D getInfLeftPoint();

    CapturePoint2D getInfRightPoint();

    double getLength();

    double getHalfLength();
}
