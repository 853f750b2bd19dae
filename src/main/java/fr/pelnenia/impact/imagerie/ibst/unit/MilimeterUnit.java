package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Distance in millimetres, the unit the raw distances are in.
 */
public class MilimeterUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final MilimeterUnit instance = new MilimeterUnit();

	public static MilimeterUnit get() {
		return instance;
	}

	public MilimeterUnit() {
		super(EnumUnit.MILIMETER);
	}

}
