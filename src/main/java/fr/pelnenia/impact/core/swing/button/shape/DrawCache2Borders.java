package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Area;

import javax.swing.JComponent;

/**
 * Drawing of a component made of a fill area (the clip) inside two border areas. The areas and
 * paints are created once and kept until the component's size changes or reset() is called.
 * Painting fills the outer border, then the inner border, then the clip on top of them.
 */
public abstract class DrawCache2Borders implements IResetable {

	/** The component whose size the drawing follows */
	protected final JComponent component;

	/**
	 * A null cacheSize means nothing is cached yet, so the first getter resets and records the
	 * size.
	 */
	private Dimension cacheSize;
	private Area clipArea;
	private Area borderArea1;
	private Area borderArea2;
	private Paint clipColor;
	private Paint disabledClipColor;
	private Paint borderColor1;
	private Paint borderColor2;

	public DrawCache2Borders(JComponent component) {
		this.component = component;
	}

	public int getWidth() {
		return component.getWidth();
	}

	public int getHeight() {
		return component.getHeight();
	}

	/** Fill area of the component */
	public abstract Area createClipArea();

	/** Inner border area, painted under the clip */
	public abstract Area createBorderArea1();

	/** Outer border area, painted first */
	public abstract Area createBorderArea2();

	public abstract Paint createClipColor();

	public abstract Paint createBorderColor1();

	public abstract Paint createBorderColor2();

	/**
	 * Fill used while the component is disabled; the normal fill by default.
	 */
	public Paint createDisabledClipColor() {
		// Override this to grey out the fill; borders keep their normal paints while disabled.
		return createClipColor();
	}

	/**
	 * A new size makes every cached area and paint stale (gradients depend on the height).
	 */
	private void checkSize() {
		// getSize returns a new Dimension, so the stored size does not follow later resizes.
		Dimension size = component.getSize();
		if (!size.equals(cacheSize)) {
			reset();
			// Set after reset(), because reset clears cacheSize.
			cacheSize = size;
		}
	}

	public Area getClipArea() {
		checkSize();
		if (clipArea == null) {
			clipArea = createClipArea();
		}
		return clipArea;
	}

	public Area getBorderArea1() {
		checkSize();
		if (borderArea1 == null) {
			borderArea1 = createBorderArea1();
		}
		return borderArea1;
	}

	public Area getBorderArea2() {
		checkSize();
		if (borderArea2 == null) {
			borderArea2 = createBorderArea2();
		}
		return borderArea2;
	}

	public Paint getClipColor() {
		checkSize();
		if (clipColor == null) {
			clipColor = createClipColor();
		}
		return clipColor;
	}

	public Paint getDisabledClipColor() {
		checkSize();
		if (disabledClipColor == null) {
			disabledClipColor = createDisabledClipColor();
		}
		return disabledClipColor;
	}

	public Paint getBorderColor1() {
		checkSize();
		if (borderColor1 == null) {
			borderColor1 = createBorderColor1();
		}
		return borderColor1;
	}

	public Paint getBorderColor2() {
		checkSize();
		if (borderColor2 == null) {
			borderColor2 = createBorderColor2();
		}
		return borderColor2;
	}

	@Override
	public void reset() {
		cacheSize = null;
		clipArea = null;
		borderArea1 = null;
		borderArea2 = null;
		clipColor = null;
		disabledClipColor = null;
		borderColor1 = null;
		borderColor2 = null;
	}

	/**
	 * Paints the outer border, the inner border and the fill, in that order. A null area or
	 * paint is skipped.
	 */
	public void paint(Graphics2D g2d) {
		// Only the fill changes when the component is disabled.
		paint(g2d, component.isEnabled() ? getClipColor() : getDisabledClipColor(), getBorderColor1(), getBorderColor2());
	}

	protected void paint(Graphics2D g2d, Paint clip, Paint border1, Paint border2) {
		// Works on a copy, so the antialiasing hint and paint do not stay on the caller's
		// graphics, which then paints the text.
		Graphics2D g = (Graphics2D) g2d.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Each area paints over the previous one, so the clip hides the inside of the borders and
		// only their rims show.
		fill(g, getBorderArea2(), border2);
		fill(g, getBorderArea1(), border1);
		fill(g, getClipArea(), clip);
		g.dispose();
	}

	private static void fill(Graphics2D g, Area area, Paint paint) {
		// A null area or paint skips that layer. GlassyButtonShape relies on this for its outer
		// border.
		if (area != null && paint != null) {
			g.setPaint(paint);
			g.fill(area);
		}
	}
}
