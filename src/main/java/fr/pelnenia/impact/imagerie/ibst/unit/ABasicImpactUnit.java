/*
 * Base for units whose displayed and raw values are identical: both conversions return their input
 * unchanged.
 */
package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

public abstract class ABasicImpactUnit extends AImpactUnit {
	public ABasicImpactUnit(EnumUnit unit) {
		super(unit);
	}

	@Override
	public double getDisplayed(double value) {
		return value;
	}

	@Override
	public double getRaw(double value) {
		return value;
	}
}
