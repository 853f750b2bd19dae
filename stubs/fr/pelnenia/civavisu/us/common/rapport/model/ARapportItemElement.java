// Replacement for the outside library fr.pelnenia.civavisu (report model): ARapportItemElement.
package fr.pelnenia.civavisu.us.common.rapport.model;

public abstract class ARapportItemElement<T> {
}
