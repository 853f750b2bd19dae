package fr.pelnenia.impact.segmentation.param3d;

/**
 * Settings of the 3D grouping of segments: how many neighbouring sets of layers are looked at,
 * and the largest time and scanning distances between two segments of one group.
 */
public class CaptureSeg3DConsign {

	private final int dy;
	private final double temporalDistance;
	private final double scanningThreshold;

	/**
	 * Values are stored unchecked; a dy of 0 looks at no neighbouring set of layers on either
	 * side.
	 */
	public CaptureSeg3DConsign(int dy, double temporalDistance, double scanningThreshold) {
		this.dy = dy;
		this.temporalDistance = temporalDistance;
		this.scanningThreshold = scanningThreshold;
	}

	/** @return the number of neighbouring sets of layers looked at on each side */
	public int getDy() {
		return dy;
	}

	public double getTemporalDistance() {
		return temporalDistance;
	}

	public double getScanningThreshold() {
		return scanningThreshold;
	}

}
