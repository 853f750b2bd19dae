/*
 * Keeps the standard colours but takes its outline from ArrowOutlines.next, so the fill and both
 * rings follow that shape.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Button pointing to the right (next step).
 */
public class NextImpactButtonShape extends ImpactButtonShape {

	public NextImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Called with insets 3, 2 and 0; the arc shrinks with the inset, e.g. 10 - 3 = 7 for the fill.
	 */
	@Override
	protected Shape createOutline(double inset) {
		return ArrowOutlines.next(getWidth(), getHeight(), inset, ARC - inset);
	}
}
