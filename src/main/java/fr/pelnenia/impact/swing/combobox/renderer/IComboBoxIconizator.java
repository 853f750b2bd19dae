package fr.pelnenia.impact.swing.combobox.renderer;

import javax.swing.Icon;

/**
 * Gives the icon shown for an item of a combo.
 */
public interface IComboBoxIconizator<E> {

	/**
	 * Asked for each item separately, so items may differ in icon.
	 */
	Icon getIconFor(E item);
}
