package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shaped button whose text depends on a value of an enumeration: each value is given its text
 * with addValue, and setValue shows the text of the value.
 */
@SuppressWarnings("serial")
public class ImpactMultiLabelButton<E extends Enum<E>> extends JShapedButton {

	private final Map<E, ILocalizedString> texts;
	private E value;

	public ImpactMultiLabelButton(Class<E> enumClass, FontType fontType) {
		super((ILocalizedString) null, fontType);
		// EnumMap needs the enum class. It refuses a null key in put, so addValue with null throws
		// NullPointerException.
		texts = new EnumMap<E, ILocalizedString>(enumClass);
	}

	/**
	 * Gives the text of a value; the text shown changes at once if the value is the current one.
	 */
	public void addValue(final E e, final ILocalizedString str) {
		texts.put(e, str);
		// Enum values are unique, so == is enough here.
		if (e == value) {
			setLocalizedString(str);
		}
	}

	public E getValue() {
		return value;
	}

	public void setValue(E value) {
		E old = this.value;
		this.value = value;
		// A null value or one with no text gives no localized string.
		setLocalizedString(value == null ? null : texts.get(value));
		// The text is emptied so that no earlier text stays shown when the value has none.
		if (value == null || texts.get(value) == null) {
			setText("");
		}
		// No event is sent when the value is unchanged.
		firePropertyChange("value", old, value);
	}
}
