package fr.pelnenia.impact.core.swing.button.shape;

import javax.swing.JComponent;

/**
 * Drawing of the bulb button while selected: as unselected, the selected icon makes the
 * difference.
 */
public class ImpactButtonAmpouleSelectedShape extends ImpactButtonAmpouleShape {

	public ImpactButtonAmpouleSelectedShape(JComponent button) {
		super(button);
	}
}
