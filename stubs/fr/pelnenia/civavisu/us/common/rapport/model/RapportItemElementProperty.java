// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemElementProperty.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportItemElementProperty {
}
