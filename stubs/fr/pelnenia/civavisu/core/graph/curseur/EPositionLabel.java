// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): where the label of a cursor is drawn.
package fr.pelnenia.civavisu.core.graph.curseur;

/**
 * Where the label of a cursor is drawn, relative to the cursor.
 */
public enum EPositionLabel {
	POSITION_LABEL_UP, POSITION_LABEL_DOWN, POSITION_LABEL_LEFT, POSITION_LABEL_RIGHT
}
