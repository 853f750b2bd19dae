// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicIntegerEntry.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicIntegerEntry {
}
