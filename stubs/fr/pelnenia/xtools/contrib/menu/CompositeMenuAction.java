// Replacement for the outside library fr.pelnenia.xtools: CompositeMenuAction.
package fr.pelnenia.xtools.contrib.menu;

public class CompositeMenuAction {
}
