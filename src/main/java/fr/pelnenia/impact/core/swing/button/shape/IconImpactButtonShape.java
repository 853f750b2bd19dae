package fr.pelnenia.impact.core.swing.button.shape;

import javax.swing.JComponent;

/**
 * Drawing of a button that shows an icon, with the standard outline and colours.
 */
public class IconImpactButtonShape extends ImpactButtonShape {

	public IconImpactButtonShape(JComponent button) {
		super(button);
	}
}
