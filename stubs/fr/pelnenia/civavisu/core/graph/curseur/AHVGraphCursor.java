// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): AHVGraphCursor.
package fr.pelnenia.civavisu.core.graph.curseur;

public abstract class AHVGraphCursor {
}
