package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Ratio in percent, as the raw values are.
 */
public class PercentUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final PercentUnit instance = new PercentUnit();

	public static PercentUnit get() {
		return instance;
	}

	public PercentUnit() {
		super(EnumUnit.PERCENT);
	}

}
