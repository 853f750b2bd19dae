package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;
import java.util.List;

/**
 * Shape of an ROI: its type, center, bounding box and intersection with an interval.
 */
public interface ICaptureRoiInstance {

    CaptureTypeRoi getTypeRoi();

    CapturePoint2D getCenterPoint();

    /**
     * The box is axis-aligned, so for a rotated rectangle it is larger than the shape.
     */
    ICaptureBoundingBox getBoundingBox();

    List<CapturePoint2D> intersection(CaptureInterval2D captureInterval2D, List<CapturePoint2D> positions);
}
