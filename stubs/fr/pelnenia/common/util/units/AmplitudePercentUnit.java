// Replacement for the outside library fr.pelnenia.common (units): amplitudes shown in percent of a reference amplitude.
package fr.pelnenia.common.util.units;

/**
 * Amplitudes in percent of a reference: displayed = 100 raw / reference.
 */
public class AmplitudePercentUnit implements IUnit {

	private final double reference;

	public AmplitudePercentUnit(double reference) {
		this.reference = reference;
	}

	@Override
	public String getName() {
		return "%";
	}

	@Override
	public double getDisplayed(double raw) {
		return 100 * raw / reference;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed * reference / 100;
	}
}
