// Replacement for the outside library fr.pelnenia.xtools (contributions): an entry of a pop-up menu.
package fr.pelnenia.xtools.contrib.menu;

/**
 * An entry of a pop-up menu.
 */
public interface IMenuAction {
}
