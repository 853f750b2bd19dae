// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemElement.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportItemElement<T> {
}
