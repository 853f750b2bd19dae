package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Standard button drawing: a rounded rectangle filled with a vertical gradient, inside a white
 * ring and a dark outer ring. Variants change the outline or the colours.
 */
public class ImpactButtonShape extends DrawCache2Borders {

	/** Width of the outer ring */
	protected static final int OUTER_RING = 2;
	/** Inset of the fill */
	protected static final int CLIP_INSET = 3;
	/** Corner arc of the outline */
	protected static final int ARC = 10;

	public ImpactButtonShape(JComponent button) {
		super(button);
	}

	/**
	 * Outline of the button shrunk by the given inset on every side.
	 */
	protected Shape createOutline(double inset) {
		// The arc shrinks with the inset so the nested outlines stay close to parallel: inset 3
		// gives arc 7, inset 2 gives 8, inset 0 gives 10.
		return new RoundRectangle2D.Double(inset, inset, getWidth() - 2 * inset, getHeight() - 2 * inset, ARC - inset, ARC - inset);
	}

	@Override
	public Area createClipArea() {
		// The fill sits inside both rings: 3 pixels in, against 2 for the inner ring and 0 for the
		// outer one.
		return new Area(createOutline(CLIP_INSET));
	}

	@Override
	public Area createBorderArea1() {
		return new Area(createOutline(OUTER_RING));
	}

	@Override
	public Area createBorderArea2() {
		return new Area(createOutline(0));
	}

	protected Color getGradientColor1() {
		return UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1;
	}

	protected Color getGradientColor2() {
		return UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2;
	}

	@Override
	public Paint createClipColor() {
		// The gradient spans the fill from top to bottom. The max keeps its end at or below its
		// start on a low button: height 4 would give an end of 1, so 4 is used.
		return new GradientPaint(0f, CLIP_INSET, getGradientColor1(), 0f, Math.max(CLIP_INSET + 1, getHeight() - CLIP_INSET), getGradientColor2());
	}

	@Override
	public Paint createDisabledClipColor() {
		// Same span and low-height guard as the enabled fill, in the disabled colours.
		return new GradientPaint(0f, CLIP_INSET, UiColorFactory.PAINT1_NAVIGATION_PANEL_DISABLED, 0f, Math.max(CLIP_INSET + 1, getHeight() - CLIP_INSET), UiColorFactory.PAINT2_NAVIGATION_PANEL_DISABLED);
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
