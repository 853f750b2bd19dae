// Replacement for the outside library fr.pelnenia.common (units): lengths shown in inches (raw lengths are in mm).
package fr.pelnenia.common.util.units;

/**
 * Lengths in inches; raw lengths are in millimetres.
 */
public final class InchUnit implements IUnit {

	private static final InchUnit INSTANCE = new InchUnit();

	private InchUnit() {
	}

	public static InchUnit getInstance() {
		return INSTANCE;
	}

	@Override
	public String getName() {
		return "in";
	}

	@Override
	public double getDisplayed(double raw) {
		return raw / 25.4;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed * 25.4;
	}
}
