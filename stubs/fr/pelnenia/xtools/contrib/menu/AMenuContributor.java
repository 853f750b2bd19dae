// Replacement for the outside library fr.pelnenia.xtools: AMenuContributor.
package fr.pelnenia.xtools.contrib.menu;

public abstract class AMenuContributor<T> {
}
