package fr.pelnenia.impact.core.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Images of the scroll bars drawn over the sliding lists.
 */
public final class UIScrollBarFactory {

	/** Width of the vertical bar, in pixels. */
	private static final int VERTICAL_WIDTH = 6;

	private UIScrollBarFactory() {
	}

	/**
	 * @return the image of a vertical bar of the height (at least its width): a rounded bar of the
	 *         colour
	 */
	public static BufferedImage createVerticalSliderScrollBar(int height, Color color) {
		// Keeps the height at least the arc size so the rounded ends fit. A height of 0 or 2 gives
		// a 6x6 image, and no zero-sized image is created.
		int h = Math.max(VERTICAL_WIDTH, height);
		BufferedImage image = new BufferedImage(VERTICAL_WIDTH, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		g.fillRoundRect(0, 0, VERTICAL_WIDTH, h, VERTICAL_WIDTH, VERTICAL_WIDTH);
		g.dispose();
		return image;
	}
}
