// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemCategory.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportItemCategory {
}
