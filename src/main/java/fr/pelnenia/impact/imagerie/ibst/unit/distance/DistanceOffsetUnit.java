/*
 * Displays a millimetre value shifted by a fixed offset and removes the same offset to recover the
 * raw value.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.distance;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DistanceOffsetUnit extends AImpactUnit {
	private final double offset;

	public DistanceOffsetUnit(double offset) {
		super(EnumUnit.MILIMETER);
		this.offset = offset;
	}

	@Override
	public double getDisplayed(double value) {
		// Example: with offset 10, raw 5 displays as 15, and getRaw(15) returns 5.
		return value + offset;
	}

	@Override
	public double getRaw(double value) {
		return value - offset;
	}
}
