/*
 * Adds the offset to a raw arc length along a circle and converts the result to an angle in
 * degrees for display; getRaw does the reverse.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.scanning;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class ScanningRadialUnit extends AImpactUnit {
	private final double offset;
	private final double radius;

	public ScanningRadialUnit(final double offset, final double radius) {
		super(EnumUnit.DEGREE);
		this.offset = offset;
		this.radius = radius;
	}

	@Override
	public double getDisplayed(final double value) {
		// The angle in radians is arc over radius: with offset 0 and radius 10, raw 15.708 (10
		// times pi over 2) gives 90 degrees; a radius of 0 gives infinity or NaN.
		return Math.toDegrees((offset + value) / radius);
	}

	@Override
	public double getRaw(final double displayedValue) {
		return radius * Math.toRadians(displayedValue) - offset;
	}
}
