// Replacement for the outside library fr.pelnenia.xtools: MenuManager.
package fr.pelnenia.xtools.contrib.menu;

public class MenuManager<T> {
}
