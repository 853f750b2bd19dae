package fr.pelnenia.impact.core.utils.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Swing helpers: colours, positions, delayed runs.
 */
public final class SwingTools {

	private SwingTools() {
	}

	/**
	 * @return the grey of the same lightness as the colour (alpha kept)
	 */
	public static Color gray(Color color) {
		int level = (int) Math.round(getLightness(color));
		// Kept within 0..255, the range Color's constructor accepts.
		level = Math.max(0, Math.min(255, level));
		return new Color(level, level, level, color.getAlpha());
	}

	/**
	 * @return the perceived lightness of the colour, 0 (black) to 255 (white)
	 */
	public static double getLightness(Color color) {
		// The weights sum to 1, so white gives 255 and pure red gives 76.245.
		return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
	}

	/**
	 * @return the position of the component in the ancestor's coordinates, null when it is not
	 *         inside the ancestor
	 */
	public static Point getPositionRelativeTo(Component component, Component ancestor) {
		if (component == null || ancestor == null || !SwingUtilities.isDescendingFrom(component, ancestor)) {
			return null;
		}
		// getLocation is in the parent's coordinates, hence converting from the parent, not from
		// the component.
		return SwingUtilities.convertPoint(component.getParent(), component.getLocation(), ancestor);
	}

	/**
	 * Runs the code once in the event thread after the delay (milliseconds).
	 */
	public static void invokeIn(long delay, final Runnable runnable) {
		// Timer takes an int: delays are capped at Integer.MAX_VALUE and negative ones become 0.
		Timer timer = new Timer((int) Math.min(Integer.MAX_VALUE, Math.max(0L, delay)), e -> runnable.run());
		timer.setRepeats(false);
		timer.start();
	}
}
