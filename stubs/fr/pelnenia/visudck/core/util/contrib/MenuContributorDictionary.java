// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the menu contributors of the views, by key.
package fr.pelnenia.visudck.core.util.contrib;

/**
 * The menu contributors of the views, by key.
 */
public class MenuContributorDictionary {
}
