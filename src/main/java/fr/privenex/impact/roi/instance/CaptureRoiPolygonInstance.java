/*
 * Represents a polygon ROI: a list of polygons, a start point, an end point and a settable handle.
 * build merges the bounds of all the polygons into one bounding box and takes its midpoint as the
 * centre. buildEmpty makes an instance with no polygons, invalid start and end points, and EMPTY
 * as the settable. Intersection adds no points, and the polygon list is stored as given.
 */
package fr.privenex.impact.roi.instance;

import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureRoiPolygonInstance extends ACaptureRoiInstance
                                       implements ICaptureRoiPolygonInstance {

  public static ICaptureRoiPolygonInstance buildEmpty() {
    // With no polygons, the bounding loop never runs, so xmin stays +infinity and xmax stays
    // -infinity. The centre is then +infinity plus -infinity, which is NaN on both axes.
    return build(new ArrayList<Polygon>(), CapturePoint2D.buildInvalid(), CapturePoint2D.buildInvalid(), EMPTY);
  }

  public static ICaptureRoiPolygonInstance build(List<Polygon> polygons,
                                                 CapturePoint2D point2dStart,
                                                 CapturePoint2D point2dEnd,
                                                 ICaptureRoiPolygonSettable polygonSettable) {

    // Bounds start at opposite infinities, so the first polygon's area sets all four of them.
    double xmin = Double.POSITIVE_INFINITY;
    double ymin = Double.POSITIVE_INFINITY;
    double xmax = Double.NEGATIVE_INFINITY;
    double ymax = Double.NEGATIVE_INFINITY;

    for(Polygon polygon : polygons) {
      RectangularArea area = polygon.getBounds();

      if(area.getXmin() < xmin) {
        xmin = area.getXmin();
      }

      if(area.getYmin() < ymin) {
        ymin = area.getYmin();
      }

      if(area.getXmax() > xmax) {
        xmax = area.getXmax();
      }

      if(area.getYmax() > ymax) {
        ymax = area.getYmax();
      }
    }

    // Example: merged bounds of x from 1 to 5 and y from 2 to 4 give a centre of (1+2, 2+1) =
    // (3,3). Here the bounds go to the box in the order found, with no min/max step.
    CapturePoint2D centre = new CapturePoint2D(xmin+(xmax-xmin)/2.,
                                               ymin+(ymax-ymin)/2.);

    return new CaptureRoiPolygonInstance(centre, polygons,
                                         point2dStart, point2dEnd,
                                         CaptureBoundingBox.build(xmin, ymin, xmax, ymax),
                                         polygonSettable);
  }

  private final List<Polygon> polygons;
  private final CapturePoint2D point2DStart;
  private final CapturePoint2D point2DEnd;
  private final ICaptureBoundingBox boundingBox;
  private final ICaptureRoiPolygonSettable polygonSettable;

  /**
   * Private, so every instance comes from build or buildEmpty.
   */
  private CaptureRoiPolygonInstance(CapturePoint2D centre, List<Polygon> polygons,
                                    CapturePoint2D point2DStart,
                                    CapturePoint2D point2DEnd,
                                    ICaptureBoundingBox boundingBox,
                                    ICaptureRoiPolygonSettable polygonSettable) {
    super(centre);
    this.polygons = polygons;
    this.point2DStart = point2DStart;
    this.point2DEnd = point2DEnd;
    this.boundingBox = boundingBox;
    this.polygonSettable = polygonSettable;
  }

  @Override
  public ICaptureRoiPolygonSettable getPolygonSettable() {
    return polygonSettable;
  }

  @Override
  public CapturePoint2D getPoint2dStart() {
    return point2DStart;
  }

  @Override
  public CapturePoint2D getPoint2dEnd() {
    return point2DEnd;
  }

  @Override
  public List<Polygon> getPolygons() {
    return polygons;
  }

  @Override
  public CaptureTypeRoi getTypeRoi() {
    return CaptureTypeRoi.Polygon;
  }

  @Override
  public ICaptureBoundingBox getBoundingBox() {
    return boundingBox;
  }

  /**
   * Adds no points; the caller's positions list is returned as passed.
   */
  @Override
  public List<CapturePoint2D> intersection(CaptureInterval2D globalInterval,
                                           List<CapturePoint2D> positions) {
    return positions;
  }
}
