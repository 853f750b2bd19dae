/*
 * Selector item button for a yes/no choice; both constructors pass straight to SelectItemButton,
 * whose String form uses the bold parameter title font.
 */
package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

/**
 * Item button of a yes/no selector.
 */
@SuppressWarnings("serial")
public class SelectBoolButton extends SelectItemButton {

	public SelectBoolButton(ILocalizedString text, FontType fontType) {
		super(text, fontType);
	}

	public SelectBoolButton(String text) {
		super(text);
	}
}
