// Replacement for the outside library fr.pelnenia.civavisu (scales): a scale graduated regularly in displayed values.
package fr.pelnenia.civavisu.us.graph.scale.algo;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import fr.pelnenia.civavisu.us.graph.scale.IScaleContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;

/**
 * Draws a scale whose displayed values are linear along it: ticks at a round step of displayed
 * values, labelled where there is room, from the minimum to the maximum of the context.
 */
public class LinearSectionsScaleAlgo implements IScaleAlgo {

	private final ISectionsUnit unit;

	public LinearSectionsScaleAlgo(ISectionsUnit unit) {
		this.unit = unit;
	}

	@Override
	public void drawScale(IScaleContext ctx, Graphics2D g) {
		double d0 = unit.getDisplayed(ctx.isDirect() ? ctx.getMin() : ctx.getMax());
		double d1 = unit.getDisplayed(ctx.isDirect() ? ctx.getMax() : ctx.getMin());
		double size = ctx.getDrawingSize();
		if (d1 == d0 || size <= 0) {
			return;
		}
		int labelWidth = Math.max(1, ctx.getFontMetrics().stringWidth(ctx.getFormat().format(d1)));
		double wanted = Math.abs(d1 - d0) * 2 * labelWidth / size;
		double step = Math.pow(10, Math.ceil(Math.log10(wanted)));
		if (step / 5 >= wanted) {
			step /= 5;
		} else if (step / 2 >= wanted) {
			step /= 2;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		GeneralPath path = new GeneralPath();
		path.moveTo(0, 0);
		path.lineTo(size, 0);
		double lo = Math.min(d0, d1);
		double hi = Math.max(d0, d1);
		double lastLabelEnd = Double.NEGATIVE_INFINITY;
		for (double v = Math.ceil(lo / step) * step; v <= hi; v += step) {
			double x = size * (v - d0) / (d1 - d0);
			path.moveTo(x, 0);
			path.lineTo(x, 2 * ctx.getDy());
			String s = ctx.getFormat().format(v);
			int w = ctx.getFontMetrics().stringWidth(s);
			int xs = (int) Math.max(0, Math.min(size - w, x - w / 2.0));
			if (!ctx.isTitleHidden() && xs > lastLabelEnd) {
				g2.drawString(s, xs, ctx.getBase());
				lastLabelEnd = xs + w;
			}
		}
		g2.draw(path);
		g2.dispose();
	}
}
