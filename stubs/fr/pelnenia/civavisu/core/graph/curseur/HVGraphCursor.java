// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): HVGraphCursor.
package fr.pelnenia.civavisu.core.graph.curseur;

public class HVGraphCursor {
}
