/*
 * Static helper for projecting a point onto the line of a CaptureInterval2D.
 */
package fr.privenex.impact.roi.math;

public final class CaptureGeometryUtil {

	private CaptureGeometryUtil() {}

	/**
	 * Returns the projection parameter: 0 at point1 and 1 at point2. For (0,0) to (2,0) and point
	 * (1,5) it gives 0.5. A zero-length interval divides 0 by 0 and gives NaN.
	 */
	public static double getProduitScalar(final CaptureInterval2D captureInterval, final CapturePoint2D add) {
		final double valX = captureInterval.getPoint2().getX() - captureInterval.getPoint1().getX();
		final double valY = captureInterval.getPoint2().getY() - captureInterval.getPoint1().getY();
		return ((valX) * (add.getX() - captureInterval.getPoint1().getX()) + (valY) * (add.getY() - captureInterval.getPoint1().getY())) / (valX * valX + valY * valY);
	}
}
