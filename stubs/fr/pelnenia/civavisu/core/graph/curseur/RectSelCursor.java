// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): RectSelCursor.
package fr.pelnenia.civavisu.core.graph.curseur;

public class RectSelCursor {
}
