package fr.privenex.impact.roi;

/**
 * Shape of an ROI.
 */
public enum CaptureTypeRoi {
	/**
	 * Returned by ICaptureRoiInstance.getTypeRoi to tell shape kinds apart.
	 */
	Rectangle, Segment, Polygon
}
