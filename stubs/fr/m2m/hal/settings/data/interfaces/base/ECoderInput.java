// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the coder inputs.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The coder inputs.
 */
public enum ECoderInput {
	INPUT_1(0),
	INPUT_2(1),
	INPUT_3(2),
	INPUT_TIME(3),
	INPUT_TRIGGER(4);

	private final int idx;

	ECoderInput(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	/**
	 * The input of the given index, null when none has it.
	 */
	public static ECoderInput getInputFromIdx(int idx) {
		for (ECoderInput input : values()) {
			if (input.idx == idx)
				return input;
		}
		return null;
	}
}
