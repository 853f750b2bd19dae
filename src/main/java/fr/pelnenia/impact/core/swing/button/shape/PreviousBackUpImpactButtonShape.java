/*
 * Uses the left-pointing outline from ArrowOutlines.previous with the standard colours and rings
 * of ImpactButtonShape.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Back-to-previous button: pointing to the left.
 */
public class PreviousBackUpImpactButtonShape extends ImpactButtonShape {

	public PreviousBackUpImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Called with insets 3, 2 and 0; the arc shrinks with the inset, e.g. 10 - 2 = 8 for the outer
	 * ring.
	 */
	@Override
	protected Shape createOutline(double inset) {
		return ArrowOutlines.previous(getWidth(), getHeight(), inset, ARC - inset);
	}
}
