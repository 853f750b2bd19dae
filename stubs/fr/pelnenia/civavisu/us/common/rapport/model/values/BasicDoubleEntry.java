// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicDoubleEntry.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicDoubleEntry {
}
