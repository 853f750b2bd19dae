// Replacement for the outside library fr.pelnenia.civavisu (report model): ARapportItem.
package fr.pelnenia.civavisu.us.common.rapport.model;

public abstract class ARapportItem<T> {
}
