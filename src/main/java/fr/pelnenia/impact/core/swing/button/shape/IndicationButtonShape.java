package fr.pelnenia.impact.core.swing.button.shape;

import javax.swing.JComponent;

/**
 * Drawing of an indication button.
 */
public class IndicationButtonShape extends ImpactButtonShape {

	/**
	 * There are no overrides, so it draws exactly as the standard button.
	 */
	public IndicationButtonShape(JComponent button) {
		super(button);
	}
}
