package fr.pelnenia.impact.core.swing.textField;

/**
 * Component that shows whether its value is valid (colours).
 */
public interface IValidityStateSupport {

	/**
	 * Validity of a value.
	 */
	enum EnumValidityState {
		VALID,
		INVALID,
		WARNING,
		UNKNOWN
	}

	void setEnumValidityState(EnumValidityState enumValidityState);
}
