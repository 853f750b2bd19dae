package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Angle in degrees, the unit the raw angles are in.
 */
public class DegreeUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final DegreeUnit instance = new DegreeUnit();

	public static DegreeUnit get() {
		return instance;
	}

	public DegreeUnit() {
		super(EnumUnit.DEGREE);
	}

}
