/*
 * Gives the weld zone as an ROI instance and a list of 2D points, with two containment tests: one
 * on raw coordinates, one on a point.
 */
package fr.privenex.impact.analysisassist.weld;

import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;
import java.util.List;

/**
 * Shape of the examined weld zone.
 */
public interface ICaptureAssistWeldShape {

    ICaptureRoiInstance getShapeInstance();

    List<CapturePoint2D> getPoint2ds();

    boolean isIn(double x, double y);

    boolean isIn(CapturePoint2D point);
}
