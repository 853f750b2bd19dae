/*
 * Models an axis-aligned rectangular region of interest, built either from two corner coordinates
 * or from a RoiRectInstance given by center and half sizes, and converts back to RoiRectInstance.
 * Every builder goes through buildInternal, which orders the coordinates and derives size, half
 * sizes, center, the four corners and a bounding box once. All fields are final and the getters
 * only return them. intersection tests a line against the four sides in the order left, top,
 * right, bottom and appends each accepted crossing to the caller's list.
 */
package fr.privenex.impact.roi.instance;

import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.List;

public class CaptureRoiRectangleInstance extends ACaptureRoiInstance implements ICaptureRoiRectangleInstance {

	/**
	 * Angle that buildInternal passes on, so every rectangle from the static builders is
	 * unrotated.
	 */
	private final static double ANGLE_DEFAULT = 0;


	/**
	 * Turns center plus half sizes into two corners: center (10,5) with halfWidth 3 and halfHeight
	 * 2 gives (7,3) to (13,7). The angle and origin of the input are not read, so a rotated
	 * RoiRectInstance comes back with angle 0.
	 */
	public static ICaptureRoiRectangleInstance build(final RoiRectInstance roi) {
		return CaptureRoiRectangleInstance
				.buildInternal(roi.getPosCenterX() - roi.getHalfWidth(), roi.getPosCenterY() - roi.getHalfHeight(),
						roi.getPosCenterX() + roi.getHalfWidth(), roi.getPosCenterY() + roi.getHalfHeight());
	}

	/**
	 * Copies the angle, the half sizes and the center into a new RoiRectInstance. Width, height
	 * and corners are not copied because RoiRectInstance is given only halves and center.
	 */
	public static RoiRectInstance build(final ICaptureRoiRectangleInstance roi) {
		final RoiRectInstance roiRect = new RoiRectInstance();

		roiRect.setAngle(roi.getAngle());
		roiRect.setHalfHeight(roi.getHalfHeight());
		roiRect.setHalfWidth(roi.getHalfWidth());
		roiRect.setPosCenterX(roi.getCenterPoint().getX());
		roiRect.setPosCenterY(roi.getCenterPoint().getY());
		// This class keeps no origin, so both origin coordinates are set to NaN.
		roiRect.setPosOriginX(Double.NaN);
		roiRect.setPosOriginY(Double.NaN);

		return roiRect;
	}

	/**
	 * Accepts the two corners in any order: (5,8) and (1,2) both become the rectangle (1,2) to
	 * (5,8).
	 */
	public static ICaptureRoiRectangleInstance build(final double xStart, final double yStart, final double xEnd, final double yEnd) {
		return CaptureRoiRectangleInstance.buildInternal(Math.min(xStart, xEnd), Math.min(yStart, yEnd), Math.max(xStart, xEnd),
				Math.max(yStart, yEnd));
	}

	/**
	 * The bounding box is built from the arguments as passed, while the corners below use min and
	 * max again, so any argument order still gives the same corners.
	 */
	private static ICaptureRoiRectangleInstance buildInternal(final double xStart, final double yStart, final double xEnd, final double yEnd) {
		final ICaptureBoundingBox capBoundingBox = CaptureBoundingBox.build(xStart, yStart, xEnd, yEnd);

		// Compute parameters

		final double xmin = Math.min(xStart, xEnd);
		final double ymin = Math.min(yStart, yEnd);
		final double xmax = Math.max(xStart, xEnd);
		final double ymax = Math.max(yStart, yEnd);

		// Width and height are never negative because max is at least min.
		final double width = Math.abs(xmax - xmin);
		final double height = Math.abs(ymax - ymin);
		final double halfWidth = width / 2;
		final double halfHeight = height / 2;

		// The center is min plus half the size: xmin 1 and xmax 5 give width 4, halfWidth 2 and
		// center x 3. The Sup corners sit at ymax and the Inf corners at ymin.
		final CapturePoint2D centerPoint = new CapturePoint2D(xmin + halfWidth, ymin + halfHeight);
		final CapturePoint2D point2dSupLeft = new CapturePoint2D(xmin, ymax);
		final CapturePoint2D point2dSupRight = new CapturePoint2D(xmax, ymax);
		final CapturePoint2D point2dInfLeft = new CapturePoint2D(xmin, ymin);
		final CapturePoint2D point2dInfRight = new CapturePoint2D(xmax, ymin);

		return new CaptureRoiRectangleInstance(centerPoint, point2dSupLeft, point2dSupRight, point2dInfLeft, point2dInfRight, width, height,
				halfWidth, halfHeight, ANGLE_DEFAULT, capBoundingBox);

	}

	private final CapturePoint2D point2dSupLeft;
	private final CapturePoint2D point2dSupRight;
	private final CapturePoint2D point2dInfLeft;
	private final CapturePoint2D point2dInfRight;

	private final double width, height;
	private final double halfWidth, halfHeight;
	private final double angle;

	private final ICaptureBoundingBox captureBoundingBox;

	/**
	 * Stores every value as given and checks none against the others, so a caller bypassing the
	 * builders must keep the corners, sizes, center and bounding box consistent.
	 */
	public CaptureRoiRectangleInstance(final CapturePoint2D centerPoint, final CapturePoint2D point2dSupLeft,
			final CapturePoint2D point2dSupRight, final CapturePoint2D point2dInfLeft, final CapturePoint2D point2dInfRight, final double width,
			final double height, final double halfWidth, final double halfHeight, final double angle,
			final ICaptureBoundingBox captureBoundingBox) {
		super(centerPoint);

		this.point2dSupLeft = point2dSupLeft;
		this.point2dSupRight = point2dSupRight;
		this.point2dInfLeft = point2dInfLeft;
		this.point2dInfRight = point2dInfRight;
		this.width = width;
		this.height = height;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.angle = angle;

		this.captureBoundingBox = captureBoundingBox;
	}

	@Override
	public CaptureTypeRoi getTypeRoi() {
		return CaptureTypeRoi.Rectangle;
	}

	@Override
	public ICaptureBoundingBox getBoundingBox() {
		return this.captureBoundingBox;
	}

	@Override
	public CapturePoint2D getInfRightPoint() {
		return this.point2dInfRight;
	}

	@Override
	public CapturePoint2D getSupLeftPoint() {
		return this.point2dSupLeft;
	}

	@Override
	public CapturePoint2D getInfLeftPoint() {
		return this.point2dInfLeft;
	}

	@Override
	public CapturePoint2D getSupRightPoint() {
		return this.point2dSupRight;
	}

	@Override
	public double getWidth() {
		return this.width;
	}

	@Override
	public double getHalfWidth() {
		return this.halfWidth;
	}

	@Override
	public double getHeight() {
		return this.height;
	}

	@Override
	public double getHalfHeight() {
		return this.halfHeight;
	}

	@Override
	public double getAngle() {
		return this.angle;
	}

	@Override
	public List<CapturePoint2D> intersection(final CaptureInterval2D captureInterval, final List<CapturePoint2D> capturePoint2dList) {
		CapturePoint2D intersectionPoint2D;

		// Check for intersection between this segment and each side of the rectangle, starting with the left one

		final CaptureInterval2D leftSegment = new CaptureInterval2D(this.point2dInfLeft, this.point2dSupLeft);
		// The left side is vertical, so intersect puts the crossing at this side's x and only its
		// y needs a range check.
		final CaptureInterval1D leftSegmentYInterval = new CaptureInterval1D(this.point2dInfLeft.getY(), this.point2dSupLeft.getY());

		intersectionPoint2D = leftSegment.intersect(captureInterval);
		if (intersectionPoint2D != null && leftSegmentYInterval.isIn(intersectionPoint2D.getY())) {
			capturePoint2dList.add(intersectionPoint2D);
		}

		final CaptureInterval2D topSegment = new CaptureInterval2D(this.point2dSupLeft, this.point2dSupRight);
		// The top side is horizontal, so the crossing's y is already the side's y and only its x
		// needs a range check.
		final CaptureInterval1D topSegmentXInterval = new CaptureInterval1D(this.point2dSupLeft.getX(), this.point2dSupRight.getX());

		intersectionPoint2D = topSegment.intersect(captureInterval);
		if (intersectionPoint2D != null && topSegmentXInterval.isIn(intersectionPoint2D.getX())) {
			capturePoint2dList.add(intersectionPoint2D);
		}

		final CaptureInterval2D rightSegment = new CaptureInterval2D(this.point2dSupRight, this.point2dInfRight);
		final CaptureInterval1D rightSegmentYInterval = new CaptureInterval1D(this.point2dInfRight.getY(), this.point2dSupRight.getY());

		intersectionPoint2D = rightSegment.intersect(captureInterval);
		if (intersectionPoint2D != null && rightSegmentYInterval.isIn(intersectionPoint2D.getY())) {
			capturePoint2dList.add(intersectionPoint2D);
		}

		// The bottom side is also horizontal, so its check is on x like the top side; a horizontal
		// argument line is parallel to it and yields no point.
		final CaptureInterval2D bottomSegment = new CaptureInterval2D(this.point2dInfLeft, this.point2dInfRight);
		final CaptureInterval1D bottomSegmentXInterval = new CaptureInterval1D(this.point2dInfLeft.getX(), this.point2dInfRight.getX());

		intersectionPoint2D = bottomSegment.intersect(captureInterval);
		if (intersectionPoint2D != null && bottomSegmentXInterval.isIn(intersectionPoint2D.getX())) {
			capturePoint2dList.add(intersectionPoint2D);
		}

		return capturePoint2dList;
	}
}
