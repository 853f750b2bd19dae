package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Gain or ratio in decibels, as the raw values are.
 */
public class DecibelUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final DecibelUnit instance = new DecibelUnit();

	public static DecibelUnit get() {
		return instance;
	}

	public DecibelUnit() {
		super(EnumUnit.DECIBEL);
	}

}
