package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Button rounded on its bottom corners, set below another button.
 */
public class DownImpactButtonShape extends ImpactButtonShape {

	public DownImpactButtonShape(JComponent button) {
		super(button);
	}

	@Override
	protected Shape createOutline(double inset) {
		// The top corners are squared so the button joins the one above it.
		return ArrowOutlines.down(getWidth(), getHeight(), inset, ARC - inset);
	}
}
