/*
 * Glass-like tool bar drawing: a translucent white rounded border with a rounded fill one pixel
 * inside it. The fill is a vertical gradient over the height; there is no outer border, since its
 * paint is null and the fill is skipped.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Tool bar button drawing: a glass-like rounded rectangle, lighter at the top, with a thin light
 * border.
 */
public class GlassyButtonShape extends DrawCache2Borders {

	public GlassyButtonShape(JComponent button) {
		super(button);
	}

	@Override
	public Area createClipArea() {
		// One pixel inside the border area, so a one-pixel ring of the border shows; with width 40
		// the border spans x 0 to 40 and the fill x 1 to 39.
		return new Area(new RoundRectangle2D.Double(1, 1, getWidth() - 2, getHeight() - 2, 6, 6));
	}

	@Override
	public Area createBorderArea1() {
		return new Area(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 8, 8));
	}

	@Override
	public Area createBorderArea2() {
		return new Area();
	}

	@Override
	public Paint createClipColor() {
		// Alpha falls from 90 at the top to 20 at the bottom.
		return new GradientPaint(0f, 0f, new Color(255, 255, 255, 90), 0f, getHeight(), new Color(255, 255, 255, 20));
	}

	@Override
	public Paint createBorderColor1() {
		return new Color(255, 255, 255, 60);
	}

	@Override
	public Paint createBorderColor2() {
		return null;
	}
}
