package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Frequency in kilohertz; the raw frequencies are in megahertz, so a raw 2.25 displays as 2250.
 */
public class KiloherzUnit extends AImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final KiloherzUnit instance = new KiloherzUnit();

	public static KiloherzUnit get() {
		return instance;
	}

	public KiloherzUnit() {
		super(EnumUnit.KILOHERZ);
	}

	@Override
	public double getDisplayed(double value) {
		return value * 1000.0;
	}

	@Override
	public double getRaw(double value) {
		// Inverse of getDisplayed: a displayed 2250 gives back 2.25 raw.
		return value / 1000.0;
	}

}
