package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Unité du numéro d'attaque / du numéro de tir. Numéroté à partir de 1
 */
public class ShotUnit extends AImpactUnit {

	/**
	 * Stateless shared instance; the private constructor keeps it the only one.
	 */
	private static ShotUnit INSTANCE = new ShotUnit();

	public static ShotUnit get() {
		return INSTANCE;
	}

	private ShotUnit() {
		super(EnumUnit.NONE);
	}

	@Override
	public double getDisplayed(double quantity) {
		// Raw indices start at 0 and the displayed numbers start at 1.
		return quantity + 1;
	}

	@Override
	public double getRaw(double quantity) {
		return quantity - 1;
	}

}
