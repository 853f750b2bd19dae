/*
 * Uses the left-pointing outline from ArrowOutlines.previous with the standard colours and rings
 * of ImpactButtonShape.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Button pointing to the left (previous step).
 */
public class PreviousImpactButtonShape extends ImpactButtonShape {

	public PreviousImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Called with insets 3, 2 and 0; the arc shrinks with the inset, e.g. 10 - 3 = 7 for the fill.
	 */
	@Override
	protected Shape createOutline(double inset) {
		return ArrowOutlines.previous(getWidth(), getHeight(), inset, ARC - inset);
	}
}
