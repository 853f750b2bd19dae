// Replacement for the outside library fr.pelnenia.xtools (contributions): the base of the menu contributors.
package fr.pelnenia.xtools.contrib.menu;

/**
 * Base of the menu contributors.
 */
public abstract class AMenuContributor<T> implements IMenuContributor<T> {
}
