// Replacement for the outside library fr.pelnenia.common (units): frequencies shown in MHz (the raw frequency unit).
package fr.pelnenia.common.util.units;

/**
 * Frequencies in MHz, the raw frequency unit: no conversion.
 */
public class FrequencyMhzUnit implements IUnit {

	@Override
	public String getName() {
		return "MHz";
	}

	@Override
	public double getDisplayed(double raw) {
		return raw;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed;
	}
}
