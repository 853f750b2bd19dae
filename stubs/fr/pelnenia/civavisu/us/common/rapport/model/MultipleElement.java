// Replacement for the outside library fr.pelnenia.civavisu (report model): MultipleElement.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class MultipleElement {
}
