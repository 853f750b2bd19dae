// Replacement for the outside library fr.pelnenia.common (units): amplitudes shown in dB relative to a reference amplitude.
package fr.pelnenia.common.util.units;

/**
 * Amplitudes in dB relative to a reference: displayed = 20 log10(raw / reference).
 */
public class AmplitudeDbUnit implements IUnit {

	private final double reference;

	public AmplitudeDbUnit(double reference) {
		this.reference = reference;
	}

	@Override
	public String getName() {
		return "dB";
	}

	@Override
	public double getDisplayed(double raw) {
		return 20 * Math.log10(raw / reference);
	}

	@Override
	public double getRaw(double displayed) {
		return reference * Math.pow(10, displayed / 20);
	}
}
