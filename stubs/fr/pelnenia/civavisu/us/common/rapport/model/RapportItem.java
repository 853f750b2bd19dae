// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItem.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportItem<T> {
}
