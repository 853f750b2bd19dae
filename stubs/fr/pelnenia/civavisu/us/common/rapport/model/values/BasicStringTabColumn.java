// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicStringTabColumn.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicStringTabColumn {
}
