// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the averaging modes of the reception.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The averaging modes of the reception.
 */
public enum EAverageMode {
	DISABLED(1),
	AVERAGE_2(2),
	AVERAGE_4(4),
	AVERAGE_8(8),
	AVERAGE_16(16),
	AVERAGE_32(32);

	private final int step;

	EAverageMode(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	/**
	 * The mode that averages the number of shots written in the given step (its digits, e.g.
	 * "M_4" for 4); DISABLED when none matches.
	 */
	public static EAverageMode getModeFromStep(String step) {
		String digits = step == null ? "" : step.replaceAll("[^0-9]", "");
		if (digits.isEmpty())
			return DISABLED;
		int count = Integer.parseInt(digits);
		for (EAverageMode mode : values()) {
			if (mode.step == count)
				return mode;
		}
		return DISABLED;
	}
}
