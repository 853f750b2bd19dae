package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Time in seconds; the raw times are in microseconds, so a raw 2500 displays as 0.0025.
 */
public class SecondUnit extends AImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final SecondUnit instance = new SecondUnit();

	public static SecondUnit get() {
		return instance;
	}

	public SecondUnit() {
		super(EnumUnit.SECONDS);
	}

	@Override
	public double getDisplayed(double value) {
		return value * 1e-6;
	}

	@Override
	public double getRaw(double value) {
		// Inverse of getDisplayed: a displayed 0.0025 gives back 2500 raw.
		return value * 1e6;
	}

}
