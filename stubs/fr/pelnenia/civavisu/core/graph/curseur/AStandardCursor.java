// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the base of the cursors with a label and a thickness.
package fr.pelnenia.civavisu.core.graph.curseur;

import java.awt.Color;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Base of a cursor drawn with a label and, when asked, the thickness of the section it marks.
 */
public abstract class AStandardCursor extends GrObj {

	private boolean thicknessVisible;
	private boolean labelVisible = true;
	private Color color = Color.BLACK;

	public AStandardCursor(boolean thicknessVisible) {
		this.thicknessVisible = thicknessVisible;
	}

	public Color getColor() {
		return color;
	}

	public boolean isThicknessVisible() {
		return thicknessVisible;
	}

	public void setThicknessVisible(boolean thicknessVisible) {
		this.thicknessVisible = thicknessVisible;
		notifyUpdate();
	}

	public boolean isLabelVisible() {
		return labelVisible;
	}

	public void setLabelVisible(boolean labelVisible) {
		this.labelVisible = labelVisible;
		notifyUpdate();
	}

	public void setColor(Color color) {
		this.color = color;
		notifyUpdate();
	}
}
