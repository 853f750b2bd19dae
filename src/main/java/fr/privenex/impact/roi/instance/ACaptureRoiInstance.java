package fr.privenex.impact.roi.instance;

import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Base of the ROI instances: holds the center point given at construction.
 */
public abstract class ACaptureRoiInstance implements ICaptureRoiInstance {

	/**
	 * Final and stored as given, with no null check, so the center is fixed once built.
	 */
	private final CapturePoint2D centerPoint;

	protected ACaptureRoiInstance(final CapturePoint2D centerPoint) {
		this.centerPoint = centerPoint;
	}

	@Override
	public CapturePoint2D getCenterPoint() {
		return this.centerPoint;
	}
}
