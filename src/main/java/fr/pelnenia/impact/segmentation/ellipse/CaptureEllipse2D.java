package fr.pelnenia.impact.segmentation.ellipse;

import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class CaptureEllipse2D {
	/**
	 * Shared placeholder for a capture with no points: centre at the origin, both axes zero and
	 * angle zero.
	 */
	public static final CaptureEllipse2D EMPTY=new CaptureEllipse2D(new Vector2D(0, 0), 0, 0, 0);

	private final Vector2D center;
	private final double longAxisLength;
	private final double shortAxislength;
	private final double angle;
	
	/**
	 * @param angle angle between the long axis and the X axis. The positive orientation is counter clock wise.
	 * For exemple if the long axis is parallel to y axis then the angle is PI/2 .
	 */
	public CaptureEllipse2D(Vector2D center, double longAxisLength, double shortAxislength, double angle) {
		// The values are stored as given: nothing checks that the long axis is at least the short
		// one or that the angle lies in a range.
		this.center=center;
		this.longAxisLength=longAxisLength;
		this.shortAxislength=shortAxislength;
		this.angle=angle;
	}

	public Vector2D getCenter() {
		return center;
	}

	public double getLongAxisLength() {
		return longAxisLength;
	}

	public double getShortAxislength() {
		return shortAxislength;
	}

	/**
	 * @return
	 * angle between the long axis and the X axis. The positive orientation is counter clock wise.
	 * For exemple if the long axis is parallel to y axis then the angle is PI/2
	 */
	public double getAngleTilt() {
		return angle;
	}
	
}
