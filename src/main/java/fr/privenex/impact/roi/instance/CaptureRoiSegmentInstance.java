/*
 * Models a straight segment region of interest between two points, with flags telling whether it
 * counts as lying on X, on Y or both. Every builder feeds buildInternal, which derives the length
 * by Pythagoras, the midpoint as center, and a bounding box. intersection finds where the infinite
 * lines cross and keeps the point only if it lies in that bounding box.
 */
package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.CaptureTypeRoi;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.List;

public class CaptureRoiSegmentInstance extends ACaptureRoiInstance implements ICaptureRoiSegmentInstance {

	/**
	 * x and y are sorted separately, so the segment from (0,10) to (10,0) becomes the one from
	 * (0,0) to (10,10). Both flags are set.
	 */
	public static ICaptureRoiSegmentInstance build(final double xStart, final double yStart, final double xEnd, final double yEnd) {
		return CaptureRoiSegmentInstance.buildInternal(Math.min(xStart, xEnd), Math.min(yStart, yEnd), Math.max(xStart, xEnd),
				Math.max(yStart, yEnd), true, true);
	}

	/**
	 * The points are passed in their given order, unsorted, so the first point becomes the left
	 * point even if it has the larger x.
	 */
	public static ICaptureRoiSegmentInstance build(final CapturePoint2D point2dLeft, final CapturePoint2D point2dRight) {
		return CaptureRoiSegmentInstance.buildInternal(point2dLeft.getX(), point2dLeft.getY(), point2dRight.getX(), point2dRight.getY(), true,
				true);
	}

	/**
	 * Builds a vertical segment at x = pos spanning the interval. The flags are onX false and onY
	 * true. pos is a Double that gets unboxed, so null throws NullPointerException.
	 */
	public static ICaptureRoiSegmentInstance buildOnY(final CaptureInterval1D captureInterval, final Double pos) {
		return CaptureRoiSegmentInstance.buildInternal(pos, Math.min(captureInterval.getMin(), captureInterval.getMax()), pos,
				Math.max(captureInterval.getMin(), captureInterval.getMax()), false, true);
	}

	public static ICaptureRoiSegmentInstance buildOnY(final double xStart, final double yStart, final double xEnd, final double yEnd) {
		return CaptureRoiSegmentInstance.buildInternal(Math.min(xStart, xEnd), Math.min(yStart, yEnd), Math.max(xStart, xEnd),
				Math.max(yStart, yEnd), false, true);
	}

	/**
	 * Builds a horizontal segment at y = pos spanning the interval. The flags are onX true and onY
	 * false. A null pos throws NullPointerException on unboxing.
	 */
	public static ICaptureRoiSegmentInstance buildOnX(final CaptureInterval1D captureInterval, final Double pos) {
		return CaptureRoiSegmentInstance.buildInternal(Math.min(captureInterval.getMin(), captureInterval.getMax()), pos,
				Math.max(captureInterval.getMin(), captureInterval.getMax()), pos, true, false);
	}

	public static ICaptureRoiSegmentInstance buildOnX(final double xStart, final double yStart, final double xEnd, final double yEnd) {
		return CaptureRoiSegmentInstance.buildInternal(Math.min(xStart, xEnd), Math.min(yStart, yEnd), Math.max(xStart, xEnd),
				Math.max(yStart, yEnd), true, false);
	}

	private static ICaptureRoiSegmentInstance buildInternal(final double xmin, final double ymin, final double xmax, final double ymax,
			final boolean onX, final boolean onY) {
		final ICaptureBoundingBox captureBoundingBox = CaptureBoundingBox.build(xmin, ymin, xmax, ymax);

		// Compute parameters

		final double length = Math.sqrt((xmax - xmin) * (xmax - xmin) + (ymax - ymin) * (ymax - ymin));
		final double halfLength = length / 2;

		final CapturePoint2D centerPoint = new CapturePoint2D((xmin + xmax) / 2, (ymin + ymax) / 2);
		// The left point is the first argument pair and the right point the second, so they equal
		// the minimum and maximum only when the caller sorted them.
		final CapturePoint2D point2dLeft = new CapturePoint2D(xmin, ymin);
		final CapturePoint2D point2dRight = new CapturePoint2D(xmax, ymax);

		return new CaptureRoiSegmentInstance(centerPoint, point2dLeft, point2dRight, length, halfLength, captureBoundingBox, onX, onY);
	}

	private final CapturePoint2D point2dLeft;
	private final CapturePoint2D point2dRight;

	private final double length;
	private final double halfLength;

	private final ICaptureBoundingBox captureBoundingBox;

	private final boolean onX;
	private final boolean onY;

	public CaptureRoiSegmentInstance(final CapturePoint2D centerPoint, final CapturePoint2D point2dLeft, final CapturePoint2D point2dRight,
			final double length, final double halfLength, final ICaptureBoundingBox captureBoundingBox, final boolean onX, final boolean onY) {
		super(centerPoint);

		this.point2dLeft = point2dLeft;
		this.point2dRight = point2dRight;

		this.length = length;
		this.halfLength = halfLength;

		this.captureBoundingBox = captureBoundingBox;

		this.onX = onX;
		this.onY = onY;
	}

	@Override
	public boolean isSegmentOnY() {
		return this.onY;
	}

	@Override
	public boolean isSegmentOnX() {
		return this.onX;
	}

	@Override
	public CaptureTypeRoi getTypeRoi() {
		return CaptureTypeRoi.Segment;
	}

	@Override
	public ICaptureBoundingBox getBoundingBox() {
		return this.captureBoundingBox;
	}

	@Override
	public CapturePoint2D getInfLeftPoint() {
		return this.point2dLeft;
	}

	@Override
	public CapturePoint2D getInfRightPoint() {
		return this.point2dRight;
	}

	@Override
	public double getLength() {
		return this.length;
	}

	@Override
	public double getHalfLength() {
		return this.halfLength;
	}

	@Override
	public List<CapturePoint2D> intersection(final CaptureInterval2D captureInterval, final List<CapturePoint2D> capturePoint2dList) {
		CapturePoint2D intersectionPoint2D;

		final CaptureInterval2D segment = new CaptureInterval2D(this.point2dLeft, this.point2dRight);

		intersectionPoint2D = segment.intersect(captureInterval);
		if (intersectionPoint2D != null && this.captureBoundingBox.isIn(intersectionPoint2D.getX(), intersectionPoint2D.getY())) {
			capturePoint2dList.add(intersectionPoint2D);
		}

		return capturePoint2dList;
	}

}
