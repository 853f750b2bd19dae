package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Drawing of a form panel: a rounded rectangle filled with the panel gradient, inside a white
 * ring and the outer border of the panels.
 */
public class JShapedPanelShape extends DrawCache2Borders {

	/** Corner arc of the outline */
	private static final int ARC = 12;

	public JShapedPanelShape(JComponent panel) {
		super(panel);
	}

	@Override
	public Area createClipArea() {
		// Each shape is inset one pixel more than the last, with an arc 2 smaller, so they nest.
		// The outer border sits at 0 with arc 12, the ring at 1 with arc 10, and the fill at 2
		// with arc 8.
		return new Area(new RoundRectangle2D.Double(2, 2, getWidth() - 4, getHeight() - 4, ARC - 4, ARC - 4));
	}

	@Override
	public Area createBorderArea1() {
		return new Area(new RoundRectangle2D.Double(1, 1, getWidth() - 2, getHeight() - 2, ARC - 2, ARC - 2));
	}

	@Override
	public Area createBorderArea2() {
		return new Area(new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC));
	}

	@Override
	public Paint createClipColor() {
		// A vertical gradient running from the top of the panel to its bottom.
		return new GradientPaint(0, 0, UiColorFactory.PAINT1_PANEL, 0, getHeight(), UiColorFactory.PAINT2_PANEL);
	}

	@Override
	public Paint createBorderColor1() {
		return UiColorFactory.PAINT1_PANEL;
	}

	@Override
	public Paint createBorderColor2() {
		return UiColorFactory.BORDER_PANEL;
	}
}
