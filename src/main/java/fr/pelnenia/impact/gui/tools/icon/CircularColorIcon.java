/*
 * Swing icon that paints a filled circle of one color inside a square of size pixels, so width and
 * height both report size; e.g. size 12 draws a 12×12 disc at (x, y).
 */
package fr.pelnenia.impact.gui.tools.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon representing a colored circle
 */
public class CircularColorIcon implements Icon {
	private final Color color;
	private final int size;
	
	public CircularColorIcon(final Color color, final int size) {
		this.color = color;
		this.size = size;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// Painting on a copy keeps setColor from changing the caller's Graphics.
		final Graphics cloned = g.create();
		cloned.setColor(color);
		cloned.fillOval(x, y, size, size);
		cloned.dispose();
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return size;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return size;
	}


}
