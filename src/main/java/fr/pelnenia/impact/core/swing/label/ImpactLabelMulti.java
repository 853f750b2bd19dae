package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

/**
 * Label showing the text of the current value of an enumeration: each value is given its text,
 * and possibly its colour, with addValue. The value is the bean property "value".
 */
@SuppressWarnings("serial")
public class ImpactLabelMulti<E extends Enum<E>> extends ImpactLabel implements IMultiValues<E> {

	private final Map<E, ILocalizedString> texts;
	private final Map<E, Color> colors;
	private E value;
	private Color defaultColor;

	public ImpactLabelMulti(Class<E> enumClass, FontType fontType) {
		// The cast picks the localized-string constructor. The label stays empty until a value
		// with a text is set.
		super((ILocalizedString) null, fontType);
		texts = new EnumMap<E, ILocalizedString>(enumClass);
		colors = new EnumMap<E, Color>(enumClass);
	}

	public void addValue(E e, ILocalizedString text) {
		texts.put(e, text);
		// Only the value being shown needs redrawing; identity is enough for enum constants.
		if (e == value) {
			showValue();
		}
	}

	/**
	 * @param color the foreground of the label while it shows this value
	 */
	public void addValue(E e, ILocalizedString text, Color color) {
		// The colour is stored before the text so that showValue sees both.
		colors.put(e, color);
		addValue(e, text);
	}

	public E getValue() {
		return value;
	}

	@Override
	public void setValue(E value) {
		E old = this.value;
		this.value = value;
		showValue();
		// Fired after the label is updated, so listeners see the new text and colour.
		firePropertyChange("value", old, value);
	}

	private void showValue() {
		ILocalizedString text = value == null ? null : texts.get(value);
		if (text != null) {
			setLocalizedString(text);
		} else {
			setLocalizedString(null);
			// setLocalizedString(null) keeps the old text, hence the explicit clear.
			setText("");
		}
		Color color = value == null ? null : colors.get(value);
		if (color != null) {
			// The foreground in use before the first coloured value is saved, then put back once a
			// value has no colour.
			if (defaultColor == null) {
				defaultColor = getForeground();
			}
			setForeground(color);
		} else if (defaultColor != null) {
			setForeground(defaultColor);
			defaultColor = null;
		}
	}
}
