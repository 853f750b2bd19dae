package fr.pelnenia.impact.swing.combobox.renderer;

import java.awt.Color;

/**
 * Gives the colour in which an item of a combo is shown.
 */
public interface IComboBoxColorizator<E> {

	/**
	 * Asked for each item separately, so items may differ in colour.
	 */
	Color getColorFor(E item);
}
