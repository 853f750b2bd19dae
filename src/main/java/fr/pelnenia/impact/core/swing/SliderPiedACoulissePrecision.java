package fr.pelnenia.impact.core.swing;

/**
 * Precision of the calliper slider: a step of 1, 0.1 or 0.01 of the field's resolution scale.
 */
public enum SliderPiedACoulissePrecision {

	/**
	 * The order of the constants is the cycle order used by next(), which relies on ordinal().
	 */
	P1,
	P01,
	P001;

	/**
	 * @return the next finer precision, back to P1 after P001
	 */
	public SliderPiedACoulissePrecision next() {
		// For example, P001 has ordinal 2, and (2 + 1) % 3 = 0 gives back P1.
		return values()[(ordinal() + 1) % values().length];
	}
}
