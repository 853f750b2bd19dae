package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Frequency in megahertz, the unit the raw frequencies are in.
 */
public class MegaherzUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final MegaherzUnit instance = new MegaherzUnit();

	public static MegaherzUnit get() {
		return instance;
	}

	public MegaherzUnit() {
		super(EnumUnit.MEGAHERZ);
	}

}
