// Replacement for the outside library fr.pelnenia.xtools (contributions): an entry of a pop-up menu.
package fr.pelnenia.xtools.contrib.menu;

import javax.swing.JMenuItem;

/**
 * An entry of a pop-up menu.
 */
public interface IMenuAction {

	/** The menu item showing this entry. */
	JMenuItem buildMenuItem();
}
