// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): EPositionLabel.
package fr.pelnenia.civavisu.core.graph.curseur;

public enum EPositionLabel {
	POSITION_LABEL_DOWN, POSITION_LABEL_LEFT, POSITION_LABEL_RIGHT, POSITION_LABEL_UP;
}
