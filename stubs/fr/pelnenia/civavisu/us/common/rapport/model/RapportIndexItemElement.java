// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportIndexItemElement.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportIndexItemElement<T> {
}
