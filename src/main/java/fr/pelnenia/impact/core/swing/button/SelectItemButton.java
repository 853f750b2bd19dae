package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

/**
 * Toggle button standing for one item of a one-choice selector (a row of joined buttons).
 */
@SuppressWarnings("serial")
public class SelectItemButton extends ShapeToggleButton {

	public SelectItemButton(ILocalizedString text) {
		// Selector items default to the bold title font, not the action font of
		// JShapedToggleButton.
		this(text, FontType.FONT_PARAMETRE_TITRE_BOLD);
	}

	public SelectItemButton(ILocalizedString text, FontType fontType) {
		super(text, fontType);
	}

	public SelectItemButton(String text) {
		// The plain text is wrapped as a constant localized string.
		this(new LocalizedStringConstant(text));
	}
}
