/*
 * Transforms two points and returns the axis-aligned box that spans them, enlarged by a margin on
 * every side.
 */
package fr.privenex.impact.roi.grobj;

import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class CaptureRoiGrObjUtil {

	private CaptureRoiGrObjUtil() {
	}

	/**
	 * For example, points (0,0) and (10,4) with the identity transform and a margin of 2 give the
	 * box -2,-2 to 12,6, and the points may be given in either order.
	 */
	public static ICaptureBoundingBox buildBoundingBox(CapturePoint2D from, CapturePoint2D to,
			AffineTransform transform, int margin) {

		Point2D fromPoint = new Point2D.Double(from.getX(), from.getY());
		// Each point is transformed in place on a fresh copy, so the caller's points stay
		// unchanged.
		transform.transform(fromPoint, fromPoint);

		Point2D toPoint = new Point2D.Double(to.getX(), to.getY());
		transform.transform(toPoint, toPoint);

		double min = Math.min(fromPoint.getX(), toPoint.getX());
		double max = Math.max(fromPoint.getX(), toPoint.getX());

		return CaptureBoundingBox.build(min - margin, Math.min(fromPoint.getY(), toPoint.getY()) - margin, max
				+ margin, Math.max(fromPoint.getY(), toPoint.getY()) + margin);
	}
}
