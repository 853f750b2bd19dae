/*
 * Linear mapping between a shot index and its beam angle in degrees.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class ShotAngleUnit extends AImpactUnit {

	private final double	initialAngle;
	private final double	angleStep;

	public ShotAngleUnit(double initialAngle, double angleStep) {
		super(EnumUnit.DEGREE);
		this.initialAngle = initialAngle;
		this.angleStep = angleStep;
	}

	@Override
	public double getDisplayed(double quantity) {
		return initialAngle + (quantity * angleStep);
	}

	@Override
	public double getRaw(double quantity) {
		// The result is rounded to the nearest index, so an angle between two steps snaps to the
		// closer shot.
		return Math.round((quantity - initialAngle) / angleStep);
	}

}
