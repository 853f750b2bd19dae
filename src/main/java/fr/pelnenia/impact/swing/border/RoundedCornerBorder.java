/*
 * Outlines the component on a private graphics copy and reserves a fixed inner margin: 2 pixels
 * top and bottom, 4 left and right.
 */
package fr.pelnenia.impact.swing.border;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * One-pixel border with rounded corners, in the border colour of the components.
 */
@SuppressWarnings("serial")
public class RoundedCornerBorder extends AbstractBorder {

	private static final int ARC = 8;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The copy keeps the antialiasing hint and colour from leaking into the caller's context;
		// dispose releases it.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
		// Minus one keeps the right and bottom strokes inside the area.
		g2d.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(2, 4, 2, 4);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(2, 4, 2, 4);
		return insets;
	}
}
