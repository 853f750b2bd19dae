// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicTextAreaEntry.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicTextAreaEntry {
}
