package fr.pelnenia.impact.swing.combobox.renderer;

import fr.m2m.resources.ILocalizedString;

/**
 * Gives the text shown for an item of a combo.
 */
public interface IComboBoxLocalizator<E> {

	/**
	 * Asked for each item separately, so each item gets its own text.
	 */
	ILocalizedString getTextFor(E item);
}
