// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ABaseHVGraphCursor.
package fr.pelnenia.civavisu.core.graph.curseur;

public abstract class ABaseHVGraphCursor {
}
