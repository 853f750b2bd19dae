/*
 * Draws a depth scale whose tick layout comes from a sections unit. The constructor picks a scale
 * algorithm from the unit node's value. fillGraphic2D then builds a SectionsDrawContext over the
 * visible range, moves the origin to the scale's edge of the plot and lets that context draw.
 * scaleAlgo is only set when the node holds an ISectionsUnit, so setScale must have done so before
 * drawing.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.depth;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.graph.scale.algo.IScaleAlgo;
import fr.pelnenia.civavisu.us.graph.scale.algo.LinearSectionsScaleAlgo;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.AImpactScaleGrObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class DepthImpactScaleGrObj extends AImpactScaleGrObj {
	// Algo for drawing scale
	private IScaleAlgo scaleAlgo;
	
	public static DepthImpactScaleGrObj build(String id, int style, IUnitNode unitNode, boolean isAxis)
	{
		DepthImpactScaleGrObj result = new DepthImpactScaleGrObj(id, style, unitNode, isAxis);
		return result;
	}
	
	public DepthImpactScaleGrObj(String id, int style, IUnitNode unitNode, boolean isAxis)
	{
		super(id, style, unitNode, isAxis);
		if(this.getUnitNode() != null)
			this.setScale();
	}
	
	@Override
	public void setScale() {
		IUnit unit = (IUnit) this.unitNode.getValue();
		if(unit instanceof ISectionsUnit)
		{
			ISectionsUnit sectUnit = (ISectionsUnit)unit;
			// Linear sections use the library's linear algorithm; any other sections unit uses
			// ImpactRegularSectionsScaleAlgo, which places ticks between raw section values.
			this.scaleAlgo =sectUnit.isSectionLinear() ? new LinearSectionsScaleAlgo(sectUnit) : new ImpactRegularSectionsScaleAlgo(sectUnit);
		}
	}
	
	@Override
	public void fillGraphic2D(Graphics2D g2d, CoordContext ctx) {
		boolean horiz = this.isHorizontal(ctx);
		boolean direct = this.isDirect(ctx);
		double min, max;
		// A bottom scale spans the context's x range, any other its y range.
		if(isBottom())	{
			min = ctx.getXmin();
			max = ctx.getXmax();
		}
		else	{
			min = ctx.getYmin();
			max = ctx.getYmax();
		}
		g2d.setColor(Color.WHITE);
		if(horiz ) {
			drawCtx = new SectionsDrawContext(scaleAlgo, g2d.getFontMetrics(), min, max, ctx.getDrawWidth(), ctx.getBmargin(), false, direct);
			// Moves the origin to the left margin on the drawing area's bottom edge, so the scale
			// runs rightwards and positive y points into the bottom margin.
			AffineTransform m = new AffineTransform(1.0, 0.0, 0.0, 1.0, ctx.getLmargin(), ctx.getDrawHeight()+ctx.getTmargin()-1);
			g2d.transform(m);
			drawCtx.draw(g2d, ctx, m,  -1);
		}
		else {
			// Passes !direct because the quarter-turn rotation below makes the scale's local x run
			// upwards on screen.
			drawCtx = new SectionsDrawContext(scaleAlgo, g2d.getFontMetrics(), min, max, ctx.getDrawHeight(), ctx.getLmargin(), false, !direct);
			// With this matrix a local point (x, y) lands at screen (y + tx, ty - x), so negative
			// tick heights point left into the left margin.
			AffineTransform m = new AffineTransform(0.0, -1.0, 1.0, 0.0, ctx.getLmargin()-1, ctx.getDrawHeight()+ctx.getTmargin());
			g2d.transform(m);
			drawCtx.draw(g2d, ctx, m, 1);
		}
	}
}
