// Replacement for the outside library fr.pelnenia.xtools: IMenuAction.
package fr.pelnenia.xtools.contrib.menu;

public interface IMenuAction {
}
