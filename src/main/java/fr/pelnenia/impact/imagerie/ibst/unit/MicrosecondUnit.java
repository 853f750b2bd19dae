package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Time in microseconds, the unit the raw times are in.
 */
public class MicrosecondUnit extends ABasicImpactUnit {

	/**
	 * Shared instance; the public constructor still allows separate ones to be made.
	 */
	private static final MicrosecondUnit instance = new MicrosecondUnit();

	public static MicrosecondUnit get() {
		return instance;
	}

	public MicrosecondUnit() {
		super(EnumUnit.MICROSECONDS);
	}

}
