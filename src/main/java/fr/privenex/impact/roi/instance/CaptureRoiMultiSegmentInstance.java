/*
 * Represents an ROI made of several segment instances. build derives the overall bounding box and
 * its centre from the segments' own bounding boxes; a null or empty list gives a default instance
 * at the origin with no segments. Intersection and iteration go through the segments in list
 * order. The list passed to the constructor is stored as given, so later changes to it show
 * through getInstances and iterator.
 */
package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CaptureRoiMultiSegmentInstance extends ACaptureRoiInstance
                                            implements ICaptureRoiMultiSegmentInstance {

  /**
   * Centre (0,0), an empty immutable segment list and the default bounding box.
   */
  public static ICaptureRoiMultiSegmentInstance buildDefault() {
    return new CaptureRoiMultiSegmentInstance(new CapturePoint2D(0, 0),
                                              Collections.<ICaptureRoiSegmentInstance>emptyList(),
                                              CaptureBoundingBox.buildDefault());
  }

  public static ICaptureRoiMultiSegmentInstance build(List<ICaptureRoiSegmentInstance> segInstances) {
    if(segInstances == null || segInstances.isEmpty())
      return buildDefault();

    // Bounds start at opposite infinities, so the first segment's box sets all four of them.
    double xmin = Double.POSITIVE_INFINITY;
    double ymin = Double.POSITIVE_INFINITY;
    double xmax = Double.NEGATIVE_INFINITY;
    double ymax = Double.NEGATIVE_INFINITY;

    for(ICaptureRoiSegmentInstance segInstance : segInstances) {
      ICaptureBoundingBox boundingBox = segInstance.getBoundingBox();

      if(boundingBox.getXMin() < xmin)
        xmin = boundingBox.getXMin();

      if(boundingBox.getYMin() < ymin)
        ymin = boundingBox.getYMin();

      if(boundingBox.getXMax() > xmax)
        xmax = boundingBox.getXMax();

      if(boundingBox.getYMax() > ymax)
        ymax = boundingBox.getYMax();
    }

    // Example: boxes [0,2]x[1,3] and [4,6]x[0,1] give xmin 0, xmax 6, ymin 0, ymax 3, so the half
    // sizes are 3 and 1.5 and the centre is (3,1.5).
    double halfWidth = Math.abs(xmax-xmin)/2.;
    double halfHeight = Math.abs(ymax-ymin)/2.;

    // min and max order each pair of bounds before the box is built.
    return new CaptureRoiMultiSegmentInstance(new CapturePoint2D(xmin+halfWidth, ymin+halfHeight),
                                              segInstances,
                                              CaptureBoundingBox.build(Math.min(xmin, xmax),
                                                                       Math.min(ymin, ymax),
                                                                       Math.max(xmin, xmax),
                                                                       Math.max(ymin, ymax)));
  }

  private final List<ICaptureRoiSegmentInstance> segInstances;
  private final ICaptureBoundingBox boundingBox;

  public CaptureRoiMultiSegmentInstance(CapturePoint2D centre,
                                        List<ICaptureRoiSegmentInstance> segInstances,
                                        ICaptureBoundingBox boundingBox) {
    super(centre);
    this.segInstances = segInstances;
    this.boundingBox = boundingBox;
  }

  @Override
  public CaptureTypeRoi getTypeRoi() {
    return CaptureTypeRoi.Segment;
  }

  @Override
  public ICaptureBoundingBox getBoundingBox() {
    return boundingBox;
  }

  /**
   * Each segment works on the same positions list and its return value is ignored, so results
   * reach the caller only through changes to that list.
   */
  @Override
  public List<CapturePoint2D> intersection(CaptureInterval2D globalInterval,
                                           List<CapturePoint2D> positions) {
    for(ICaptureRoiSegmentInstance instance : segInstances) {
      instance.intersection(globalInterval, positions);
    }
    return positions;
  }

  /**
   * Iterates the stored list directly, so the segments come in the order they were given.
   */
  @Override
  public Iterator<ICaptureRoiSegmentInstance> iterator() {
    return segInstances.iterator();
  }

  @Override
  public List<ICaptureRoiSegmentInstance> getInstances() {
    return segInstances;
  }
}
