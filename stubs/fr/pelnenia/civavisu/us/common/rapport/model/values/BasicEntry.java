// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicEntry.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicEntry<T> {
}
