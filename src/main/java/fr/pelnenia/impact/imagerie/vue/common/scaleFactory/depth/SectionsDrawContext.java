/*
 * Holds the geometry and formatting one sections scale needs and serves it to an IScaleAlgo
 * through IScaleContext. The caller builds it with the value range, the length along the scale and
 * the margin across it, then calls draw. draw sets the scale font, derives the tick height and
 * label baseline from the margin and the side, and passes itself to the algorithm. dy and base
 * only hold meaningful values after draw has set them.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.depth;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.graph.scale.IScaleContext;
import fr.pelnenia.civavisu.us.graph.scale.algo.IScaleAlgo;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;

public class SectionsDrawContext implements IDrawContext, IScaleContext {
	// Algo for drawing 
	private final IScaleAlgo scaleAlgo;
	private final FontMetrics fm;
	private final double min;
	private final double max;
	private final double drawingSize;
	private final double drawingMargin;
	/**
	 * Keeps at most one fraction digit, so 12.34 shows as 12.3 and 5.0 as 5.
	 */
	private final NumberFormat fmt = new DecimalFormat("0.#");
	private final boolean isTitleHidden;
	private final boolean isDirect;
	/**
	 * Tick height set by draw; section and labelled ticks use twice this length, minor ticks once.
	 */
	private float dy;
	private float base;
	
	/**
	 * The algorithm reads isHTitleHidden to skip the end label, the section-boundary labels and
	 * the tall end tick.
	 */
	public SectionsDrawContext(IScaleAlgo scaleAlgo, FontMetrics fm, double min, double max, double w, double h, boolean isHTitleHidden, boolean direct) {
		super();
		this.scaleAlgo = scaleAlgo;
		this.fm = fm;
		this.min = min;
		this.max = max;
		this.drawingSize = w;
		this.drawingMargin = h;
		this.isTitleHidden = isHTitleHidden;
		this.isDirect = direct;
	}
	
	@Override
	public void draw(Graphics2D g, CoordContext ctx, AffineTransform m, int side) {
		g.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
		// Tick height and label baseline depend on the side the scale is drawn on
		if(side > 0)	{
			// Left scale: ticks point outward into the margin, and the baseline sits two tick
			// heights out; a margin of 30 gives dy -5 and base -10.
			dy = (float)-drawingMargin / 6;
			base = dy * 2;
		}
		else	{
			// Bottom scale: ticks point down, and text sits one pixel inside the margin's far
			// edge; a margin of 30 gives dy 5 and base 29.
			dy = (float)drawingMargin / 6;
			base =(float) (drawingMargin - 1.0);
		}

		scaleAlgo.drawScale(this, g);
	}

	@Override
	public Format getFormat() {
		return fmt;
	}

	@Override
	public float getDy() {
		return dy;
	}

	@Override
	public float getBase() {
		return base;
	}

	@Override
	public FontMetrics getFontMetrics() {
		return fm;
	}
	
	@Override
	public double getDrawingSize() {
		return drawingSize;
	}

	@Override
	public double getMin() {
		return min;
	}

	@Override
	public double getMax() {
		return max;
	}

	@Override
	public boolean isTitleHidden() {
		return isTitleHidden;
	}

	@Override
	public boolean isDirect() {
		return this.isDirect;
	}

}
