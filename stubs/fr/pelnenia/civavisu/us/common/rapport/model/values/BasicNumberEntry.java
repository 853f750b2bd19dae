// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicNumberEntry.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicNumberEntry {
}
