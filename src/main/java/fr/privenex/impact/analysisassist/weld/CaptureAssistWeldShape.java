/*
 * Decides whether a point lies inside a weld-assist shape built from axis-aligned boxes and
 * line-bounded areas, and exposes a rectangle instance spanning a separate list of outline points.
 * An Area keeps the points on one side of the line through its two end points, clipped to the box
 * those points span. The shape's isIn returns true on the first box or area that contains the
 * point. The rectangle instance is computed once in the constructor from point2D alone, so the box
 * and area lists never affect it.
 */
package fr.privenex.impact.analysisassist.weld;

import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.List;

public class CaptureAssistWeldShape implements ICaptureAssistWeldShape {

    /**
     * Region on one side of the line through start and end: lower true keeps points on or below
     * the line, false keeps points on or above it, and both are limited to the start–end box.
     */
    public static class Area {
        private final CapturePoint2D start;
        private final CapturePoint2D end;
        private final boolean lower;

        public Area(CapturePoint2D start, CapturePoint2D end, boolean lower) {
            this.start = start;
            this.end = end;
            this.lower = lower;
        }

        /**
         * Example: start (0,0), end (4,2), lower true gives m 0.5 and b 0; point (2,0.5) has 0.5
         * <= 1 and lies within x 0..4 and y 0..2, so it is in. Points exactly on the line count as
         * in for either side.
         */
        public boolean isIn(double x, double y) {
            double m = (end.getY() - start.getY()) / (end.getX() - start.getX()); // calc coef directeur
            double b = start.getY() - m * start.getX(); // calc ordonnee orig

            boolean result = lower ? y <= (m * x + b) : y >= (m * x + b);

            double minX = Math.min(end.getX(), start.getX());
            double maxX = Math.max(end.getX(), start.getX());
            double minY = Math.min(end.getY(), start.getY());
            double maxY = Math.max(end.getY(), start.getY());

            // Clipping to the box whose diagonal is the line leaves a right triangle on the chosen
            // side instead of an unbounded half-plane.
            result &= y >= minY && y <= maxY;
            result &= x >= minX && x <= maxX;

            return result;
        }

        public boolean isIn(CapturePoint2D point) {
            return isIn(point.getX(), point.getY());
        }
    }

    private final List<CaptureBoundingBox> rectangularAreas;
    private final List<Area> areas;
    private final List<CapturePoint2D> point2D;
    private final ICaptureRoiInstance shapeInstance;

    public CaptureAssistWeldShape(List<CaptureBoundingBox> rectangularAreas, List<Area> areas,
            List<CapturePoint2D> point2D) {

        this.rectangularAreas = rectangularAreas;
        this.areas = areas;
        this.point2D = point2D;

        // build box for instance
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (CapturePoint2D point : point2D) {
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }

        shapeInstance = CaptureRoiRectangleInstance.build(minX, minY, maxX, maxY);
    }

    @Override
    public ICaptureRoiInstance getShapeInstance() {
        return shapeInstance;
    }

    @Override
    public List<CapturePoint2D> getPoint2ds() {
        return point2D;
    }

    @Override
    public boolean isIn(double x, double y) {

        // loop rect area
        for (CaptureBoundingBox area : rectangularAreas) {
            if (area.isIn(x, y)) {
                return true;
            }
        }

        // loop area
        for (Area area : areas) {
            if (area.isIn(x, y)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isIn(CapturePoint2D point) {
        // A null point counts as outside instead of being dereferenced.
        if (point == null) {
            return false;
        }
        return isIn(point.getX(), point.getY());
    }
}
