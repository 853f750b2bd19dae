/*
 * Stands in as a rectangle instance for an ROI that has no shape. It reports the Rectangle type,
 * zero width, height and angle, a centre at the origin, a default bounding box, and all four
 * corners at Double.MIN_VALUE. One shared, stateless instance is exposed through EMPTY_INSTANCE.
 * Intersection adds no points and returns the caller's list as passed.
 */
package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.List;

public final class CaptureRoiEmptyInstance implements ICaptureRoiRectangleInstance {

  /**
   * Holds no state, so this one shared instance can serve every caller.
   */
  public static final CaptureRoiEmptyInstance EMPTY_INSTANCE = new CaptureRoiEmptyInstance();

  @Override
  public CaptureTypeRoi getTypeRoi() {
    return CaptureTypeRoi.Rectangle;
  }

  @Override
  public CapturePoint2D getCenterPoint() {
    return new CapturePoint2D(0, 0);
  }

  @Override
  public ICaptureBoundingBox getBoundingBox() {
    return CaptureBoundingBox.buildDefault();
  }

  @Override
  public List<CapturePoint2D> intersection(CaptureInterval2D captureInterval2D,
                                           List<CapturePoint2D> positions) {
    // Adds no points; the caller's list comes back exactly as it was passed in.
    return positions;
  }

  @Override
  public CapturePoint2D getInfLeftPoint() {
    // Double.MIN_VALUE is the smallest positive double, so this corner, like the other three, lies
    // just above the origin rather than at it.
    return new CapturePoint2D(Double.MIN_VALUE, Double.MIN_VALUE);
  }

  @Override
  public CapturePoint2D getInfRightPoint() {
    return new CapturePoint2D(Double.MIN_VALUE, Double.MIN_VALUE);
  }

  @Override
  public CapturePoint2D getSupRightPoint() {
    return new CapturePoint2D(Double.MIN_VALUE, Double.MIN_VALUE);
  }

  @Override
  public CapturePoint2D getSupLeftPoint() {
    return new CapturePoint2D(Double.MIN_VALUE, Double.MIN_VALUE);
  }

  @Override
  public double getWidth() {
    return 0;
  }

  @Override
  public double getHalfWidth() {
    return 0;
  }

  @Override
  public double getHeight() {
    return 0;
  }

  @Override
  public double getHalfHeight() {
    return 0;
  }

  @Override
  public double getAngle() {
    return 0;
  }
}
