// Replacement for the outside library fr.pelnenia.xtools: IMenuContributor.
package fr.pelnenia.xtools.contrib.menu;

public interface IMenuContributor {
}
