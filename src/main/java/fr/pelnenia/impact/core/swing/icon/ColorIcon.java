/*
 * Paints a size by size square of one colour, and reports that size as both width and height.
 */
package fr.pelnenia.impact.core.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Square icon filled with a colour.
 */
public class ColorIcon implements Icon {

	private final Color color;
	private final int size;

	public ColorIcon(Color color, int size) {
		this.color = color;
		this.size = size;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The colour is put back afterwards so later painting with the same Graphics is not
		// tinted.
		Color old = g.getColor();
		g.setColor(color);
		// x and y are the top-left corner given by the component painting the icon.
		g.fillRect(x, y, size, size);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}
}
