package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Tab drawing: rounded on the top corners, open at the bottom where it joins its page. The
 * selected tab takes the page colour.
 */
public class TabToggleButtonShape extends DrawCache2BordersSelectable {

	protected static final int ARC = 10;

	public TabToggleButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Top-rounded outline shrunk by the inset on the top, left and right sides.
	 */
	protected Area createOutline(double inset) {
		// The rectangle reaches ARC pixels below the component, so its bottom corners fall
		// outside. Cutting it to the bounds leaves the tab open at the bottom with square lower
		// edges.
		Area a = new Area(new RoundRectangle2D.Double(inset, inset, getWidth() - 2 * inset, getHeight() - inset + ARC, ARC, ARC));
		a.intersect(new Area(new Rectangle2D.Double(0, 0, getWidth(), getHeight())));
		return a;
	}

	@Override
	public Area createClipArea() {
		// Rings are 1 pixel each here: fill at inset 2, inner ring at 1, outer ring at 0.
		return createOutline(2);
	}

	@Override
	public Area createBorderArea1() {
		return createOutline(1);
	}

	@Override
	public Area createBorderArea2() {
		return createOutline(0);
	}

	@Override
	public Paint createClipColor() {
		// The gradient spans the whole height, not just the fill.
		return new GradientPaint(0f, 0f, UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1, 0f, getHeight(), UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2);
	}

	@Override
	public Paint createSelectedClipColor() {
		return Color.WHITE;
	}

	@Override
	public Paint createBorderColor1() {
		return Color.WHITE;
	}

	@Override
	public Paint createBorderColor2() {
		return UiColorFactory.BORDER_COMPONENT_IMPACT;
	}
}
