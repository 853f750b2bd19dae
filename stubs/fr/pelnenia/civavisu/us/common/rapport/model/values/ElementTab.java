// Replacement for the outside library fr.pelnenia.civavisu (report model): ElementTab.
package fr.pelnenia.civavisu.us.common.rapport.model.values;

public class ElementTab {
}
