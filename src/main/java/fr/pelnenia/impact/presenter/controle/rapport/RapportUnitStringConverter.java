package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;

import java.text.DecimalFormat;

/**
 * Value following an unit.
 */
public class RapportUnitStringConverter implements IToStringConverter {
	private final DecimalFormat format;
	private final String suffix;

	/**
	 * @param _suffix Addressed universal ref on the unit.
	 */
	public RapportUnitStringConverter(String _suffix) {
		// Pattern "0.#" keeps at most one decimal and always an integer digit, e.g. 3.14 gives
		// "3.1" and 0.25 gives "0.2" under HALF_EVEN rounding.
		this("0.#", _suffix); //$NON-NLS-1$
	}

	/**
	 * @param _format Addressed format for calculating the value to display.
	 * @param _suffix Addressed universal ref on the unit.
	 */
	public RapportUnitStringConverter(DecimalFormat _format, String _suffix) {
		super();
		format = _format;
		suffix = _suffix;
	}

	/**
	 * @param _formatPattern Decimal format pattern of the value.
	 * @param _suffix        Addressed universal ref on the unit.
	 */
	public RapportUnitStringConverter(String _formatPattern, String _suffix) {
		super();
		this.format = new DecimalFormat(_formatPattern);
		suffix = _suffix;
	}

	@Override
	public String valueToString(Object _value) {
		// DecimalFormat accepts any Number; a non-number throws IllegalArgumentException. A single
		// space separates value and suffix.
		return format.format(_value) + " " + suffix; //$NON-NLS-1$
	}
}
