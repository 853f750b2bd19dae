package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Standard button drawing in invalid mode: the colours of a value still to be set.
 */
public class InvalidModifyImpactButtonShape extends ImpactButtonShape {

	public InvalidModifyImpactButtonShape(JComponent button) {
		super(button);
	}

	@Override
	protected Color getGradientColor1() {
		return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
	}

	@Override
	protected Color getGradientColor2() {
		return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
	}
}
