/*
 * Converts raw values, taken as millimetres at 25.4 per inch, to inches for display and back;
 * get() returns one shared instance.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.distance;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class DistanceInchUnit extends AImpactUnit {
	private static final DistanceInchUnit instance = new DistanceInchUnit();
	
	public static DistanceInchUnit get() {
		return instance;
	}
	
	public DistanceInchUnit() {
		super(EnumUnit.INCH);
	}

	@Override
	public double getDisplayed(double value) {
		// Example: raw 50.8 displays as 2.0, and getRaw(2.0) gives 50.8 back.
		return value / 25.4;
	}

	@Override
	public double getRaw(double value) {
		return value * 25.4;
	}
}
