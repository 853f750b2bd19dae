/*
 * Back button drawing with a left-pointing outline, built by ArrowOutlines.previous from the
 * drawing size and an arc reduced by the inset.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Back button: pointing to the left.
 */
public class BackUpImpactButtonShape extends ImpactButtonShape {

	public BackUpImpactButtonShape(JComponent button) {
		super(button);
	}

	@Override
	protected Shape createOutline(double inset) {
		return ArrowOutlines.previous(getWidth(), getHeight(), inset, ARC - inset);
	}
}
