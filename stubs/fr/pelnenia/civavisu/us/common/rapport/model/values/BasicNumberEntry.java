// Replacement for the outside library fr.pelnenia.civavisu (report model): a number of a report with its format and unit.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

import fr.pelnenia.common.ui.fmt.IToStringConverter;

/**
 * A number of a report, written by its converter (when given) and followed by its unit.
 */
public abstract class BasicNumberEntry<T extends Number> extends BasicEntry<T> {

	private final IToStringConverter<T> toStringConverter;
	private final EEntryValueUnit unit;

	protected BasicNumberEntry(T value, IToStringConverter<T> toStringConverter, EEntryValueUnit unit) {
		super(value);
		this.toStringConverter = toStringConverter;
		this.unit = unit;
	}

	/** The converter given, else one writing the plain value. */
	public IToStringConverter<T> getToStringConverter() {
		return toStringConverter != null ? toStringConverter : String::valueOf;
	}

	public EEntryValueUnit getUnit() {
		return unit;
	}
}
