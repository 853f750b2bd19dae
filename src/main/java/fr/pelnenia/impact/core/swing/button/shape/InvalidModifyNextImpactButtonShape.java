package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Button pointing to the right, in invalid mode.
 */
public class InvalidModifyNextImpactButtonShape extends NextImpactButtonShape {

	public InvalidModifyNextImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Top end of the fill gradient, which createClipColor starts at the fill inset of 3 pixels.
	 */
	@Override
	protected Color getGradientColor1() {
		return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
	}

	@Override
	protected Color getGradientColor2() {
		return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
	}
}
