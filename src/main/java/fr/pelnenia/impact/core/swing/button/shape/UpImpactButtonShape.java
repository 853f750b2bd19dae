package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Button rounded on its top corners, set above another button.
 */
public class UpImpactButtonShape extends ImpactButtonShape {

	public UpImpactButtonShape(JComponent button) {
		super(button);
	}

	@Override
	protected Shape createOutline(double inset) {
		// The arc shrinks with the inset so the nested outlines stay in step.
		return ArrowOutlines.up(getWidth(), getHeight(), inset, ARC - inset);
	}
}
