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
	AVERAGE_16(16);

	private final int step;

	EAverageMode(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	/**
	 * The mode that averages the given number of shots; DISABLED when none matches.
	 */
	public static EAverageMode getModeFromStep(int step) {
		for (EAverageMode mode : values()) {
			if (mode.step == step)
				return mode;
		}
		return DISABLED;
	}
}
