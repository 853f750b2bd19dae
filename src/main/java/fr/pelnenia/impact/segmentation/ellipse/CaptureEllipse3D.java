package fr.pelnenia.impact.segmentation.ellipse;

import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

/**
 * Ellipsoid fitted on a group of segmented points; only its centre is kept.
 */
public class CaptureEllipse3D {

	/** Ellipsoid of an empty group: its centre is not a number. */
	public static final CaptureEllipse3D EMPTY = new CaptureEllipse3D(Vector3D.NaN);

	private final Vector3D center;

	public CaptureEllipse3D(Vector3D center) {
		this.center = center;
	}

	/**
	 * Is Vector3D.NaN for EMPTY, so check isNaN before using its coordinates.
	 */
	public Vector3D getCenter() {
		return center;
	}

}
