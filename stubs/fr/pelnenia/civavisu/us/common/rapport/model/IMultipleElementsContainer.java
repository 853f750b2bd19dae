// Replacement for the outside library fr.pelnenia.civavisu (report model): IMultipleElementsContainer.
package fr.pelnenia.civavisu.us.common.rapport.model;

public interface IMultipleElementsContainer {
}
