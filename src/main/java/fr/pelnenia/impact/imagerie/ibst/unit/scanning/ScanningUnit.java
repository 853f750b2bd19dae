/*
 * Displays a raw scanning position shifted by a fixed offset, in whatever unit type the caller
 * passes, and subtracts the offset to recover the raw value.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.scanning;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class ScanningUnit extends AImpactUnit {
	private final double offset;

	public ScanningUnit(final EnumUnit unit, final double offset) {
		super(unit);
		this.offset = offset;
	}

	@Override
	public double getDisplayed(final double value) {
		// Example: with offset -5, raw 12 displays as 7, and getRaw(7) returns 12.
		return offset + value;
	}

	@Override
	public double getRaw(final double displayedValue) {
		return displayedValue - offset;
	}
}
