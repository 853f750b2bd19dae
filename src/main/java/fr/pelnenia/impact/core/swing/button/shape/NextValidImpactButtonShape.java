/*
 * Combines the right-pointing outline of the next button with the Selected gradient colours,
 * repeating both overrides on ImpactButtonShape instead of extending NextImpactButtonShape.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Validation button pointing to the right (validate and go on).
 */
public class NextValidImpactButtonShape extends ImpactButtonShape {

	public NextValidImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Same outline as NextImpactButtonShape: for the fill, inset 3 and arc 10 - 3 = 7.
	 */
	@Override
	protected Shape createOutline(double inset) {
		return ArrowOutlines.next(getWidth(), getHeight(), inset, ARC - inset);
	}

	/**
	 * Top end of the fill gradient; the disabled fill keeps its own colours.
	 */
	@Override
	protected Color getGradientColor1() {
		return UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1;
	}

	@Override
	protected Color getGradientColor2() {
		return UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_2;
	}
}
