/*
 * Keeps the rounded-rectangle outline and both rings of ImpactButtonShape and changes only the two
 * ends of its fill gradient to the Selected state colours.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Standard button drawing with the colours of a selected button.
 */
public class SelectedImpactButtonShape extends ImpactButtonShape {

	public SelectedImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Read by createClipColor for the top of the gradient; the disabled fill does not use it.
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
