// Replacement for the outside library fr.pelnenia.civavisu (report model): BasicDoubleTabColumn.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class BasicDoubleTabColumn {
}
