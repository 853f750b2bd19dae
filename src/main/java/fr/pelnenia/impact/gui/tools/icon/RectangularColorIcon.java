package fr.pelnenia.impact.gui.tools.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Rectangle filled with a colour (the colour of an axis or a scale beside its name).
 */
public class RectangularColorIcon implements Icon {

	private final Color color;
	private final int width;
	private final int height;

	/**
	 * The size given is both what the icon reports and what it fills, unchecked.
	 */
	public RectangularColorIcon(Color color, int width, int height) {
		this.color = color;
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The colour is put back after filling so the shared Graphics paints on unchanged.
		Color old = g.getColor();
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
