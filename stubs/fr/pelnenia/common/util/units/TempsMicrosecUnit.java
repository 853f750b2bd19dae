// Replacement for the outside library fr.pelnenia.common (units): times shown in microseconds (the raw time unit).
package fr.pelnenia.common.util.units;

/**
 * Times in microseconds, the raw time unit: no conversion.
 */
public class TempsMicrosecUnit implements IUnit {

	@Override
	public String getName() {
		return "\u00b5s";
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
