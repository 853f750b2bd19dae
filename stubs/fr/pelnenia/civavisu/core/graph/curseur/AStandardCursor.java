// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): AStandardCursor.
package fr.pelnenia.civavisu.core.graph.curseur;

public abstract class AStandardCursor {
}
