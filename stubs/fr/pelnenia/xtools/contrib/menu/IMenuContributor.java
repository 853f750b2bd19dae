// Replacement for the outside library fr.pelnenia.xtools (contributions): gives the entries of pop-up menus, by menu key.
package fr.pelnenia.xtools.contrib.menu;

/**
 * Gives the entries of pop-up menus, by menu key.
 */
public interface IMenuContributor<T> {

	/** Key of the default pop-up menu. */
	String defaultMenuKey = "defaultMenu";

	/** The entries for the menu of key, for the event that opened it (null: none). */
	IMenuAction[] getMenuActions(String key, T triggerEvent);
}
