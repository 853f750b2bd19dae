package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.JComponent;

/**
 * Drawing of the bulb (on/off) button: nothing is painted around the icon, which carries the
 * whole look.
 */
public class ImpactButtonAmpouleShape extends DrawCache2BordersAdapter {

	/**
	 * Fully transparent, so nothing shows around the icon and the icon alone carries the look.
	 */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public ImpactButtonAmpouleShape(JComponent button) {
		super(button);
	}

	@Override
	public Paint createClipColor() {
		return TRANSPARENT;
	}
}
