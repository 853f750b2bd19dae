// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemList.
package fr.pelnenia.civavisu.us.common.rapport.model;

public class RapportItemList {
}
