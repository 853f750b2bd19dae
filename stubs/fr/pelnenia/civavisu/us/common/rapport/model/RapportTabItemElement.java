// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportTabItemElement.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportTabItemElement {
}
