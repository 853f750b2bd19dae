/*
 * Adds a fixed offset to a raw value and converts the sum to inches for display; getRaw multiplies
 * by 25.4 before removing the offset, so each method undoes the other.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.distance;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DistanceOffsetInchUnit extends AImpactUnit {
	private final double offset;

	public DistanceOffsetInchUnit(double offset) {
		super(EnumUnit.INCH);
		this.offset = offset;
	}

	@Override
	public double getDisplayed(double value) {
		// The offset is added before dividing, so it is in raw units: with offset 25.4, raw 0
		// displays as 1.0.
		return (value + offset) / 25.4;
	}

	@Override
	public double getRaw(double value) {
		return value * 25.4 - offset;
	}
}
