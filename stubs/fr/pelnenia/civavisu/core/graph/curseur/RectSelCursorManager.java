// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): RectSelCursorManager.
package fr.pelnenia.civavisu.core.graph.curseur;

public interface RectSelCursorManager {
}
