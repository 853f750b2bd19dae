/*
 * Keeps a localized string beside the check box and copies its value into the text when set, using
 * the font of a font type taken from the current font factory.
 */
package fr.pelnenia.impact.core.swing.checkbox;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.FontManager;
import fr.m2m.resources.ILocalizedString;

import javax.swing.JCheckBox;

/**
 * Check box with a localized text written with a font type.
 */
@SuppressWarnings("serial")
public class ImpactCheckBox extends JCheckBox {

	private ILocalizedString localizedString;

	/**
	 * Plain text only: the localized string stays null.
	 */
	public ImpactCheckBox(String text) {
		super(text);
	}

	public ImpactCheckBox(ILocalizedString text, FontType fontType) {
		super();
		// A null font type keeps the default check box font.
		if (fontType != null) {
			setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(fontType));
		}
		setLocalizedString(text);
	}

	public ILocalizedString getLocalizedString() {
		return localizedString;
	}

	public void setLocalizedString(ILocalizedString localizedString) {
		this.localizedString = localizedString;
		// The value is read once here, so a later change of it is not shown until the string is
		// set again; null clears the text.
		setText(localizedString == null ? "" : localizedString.getValue());
	}
}
