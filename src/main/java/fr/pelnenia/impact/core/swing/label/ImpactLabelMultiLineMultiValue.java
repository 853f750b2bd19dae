/*
 * Keeps one localized text per enum value in an EnumMap and shows the text of the current value
 * through the multi-line wrapping of the parent; addValue and setValue both call showValue.
 */
package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.util.EnumMap;
import java.util.Map;

/**
 * Multi-line label showing the text of the current value of an enumeration. The value is the bean
 * property "value".
 */
@SuppressWarnings("serial")
public class ImpactLabelMultiLineMultiValue<E extends Enum<E>> extends ImpactLabelMultiLine implements IMultiValues<E> {

	private final Map<E, ILocalizedString> texts;
	private E value;

	public ImpactLabelMultiLineMultiValue(Class<E> enumClass, FontType fontType, int textWidth) {
		// No string is passed, so nothing is shown until a value with a text is set.
		super(null, fontType, textWidth);
		texts = new EnumMap<E, ILocalizedString>(enumClass);
	}

	public void addValue(E e, ILocalizedString text) {
		texts.put(e, text);
		// Replacing the text of the value being shown redraws it at once.
		if (e == value) {
			showValue();
		}
	}

	public E getValue() {
		return value;
	}

	@Override
	public void setValue(E value) {
		E old = this.value;
		this.value = value;
		// The text is updated before the event, so listeners already see the new text.
		showValue();
		firePropertyChange("value", old, value);
	}

	private void showValue() {
		ILocalizedString text = value == null ? null : texts.get(value);
		setLocalizedString(text);
		// The parent's updateText returns without writing anything for a null string, so the old
		// text is cleared here explicitly.
		if (text == null) {
			setText("");
		}
	}
}
