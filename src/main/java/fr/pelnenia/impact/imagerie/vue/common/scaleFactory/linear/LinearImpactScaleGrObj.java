/*
 * Draws a linear scale along the bottom or left edge of a plot. Each fillGraphic2D call takes the
 * context's x or y range, builds a fresh LinearDrawContext with the ends ordered by axis
 * direction, moves the origin to the scale edge and draws.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.AImpactScaleGrObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class LinearImpactScaleGrObj extends AImpactScaleGrObj {

	public static LinearImpactScaleGrObj build(String id, int style, IUnitNode unitNode, boolean isAxis)
	{
		LinearImpactScaleGrObj result = new LinearImpactScaleGrObj(id, style, unitNode, isAxis);
		return result;
	}
	
	private LinearImpactScaleGrObj(String id, int style, IUnitNode unitNode, boolean isAxis)
	{
		super(id, style, unitNode, isAxis);
	}

	@Override
	public void fillGraphic2D(Graphics2D g2d, CoordContext ctx) {
		double max, min;
		if(this.isBottom())	{
			min = ctx.getXmin();
			max = ctx.getXmax();
		}
		else	{
			min = ctx.getYmin();
			max = ctx.getYmax(); 
		}
		boolean direct = this.isDirect(ctx);
		g2d.setColor(Color.WHITE);

		if(this.isHorizontal(ctx)) {
			// Horizontal: a direct axis puts min at the left end; width along the scale, bottom
			// margin across.
			drawCtx = new LinearDrawContext(this.getUnit(), g2d.getFontMetrics(), (direct ? min : max), (direct ? max : min), ctx.getDrawWidth(), ctx.getBmargin());
			AffineTransform m = new AffineTransform(1.0, 0.0, 0.0, 1.0, ctx.getLmargin(), ctx.getDrawHeight()+ctx.getTmargin()-1);
			g2d.transform(m);
			drawCtx.draw(g2d, ctx, m,  -1);
		}
		else {
			// Vertical: the ends are swapped relative to the horizontal case because the rotation
			// below makes local x run upwards, so a direct axis puts max at the bottom.
			drawCtx = new LinearDrawContext(this.getUnit(), g2d.getFontMetrics(), (direct ? max : min), (direct ? min : max), ctx.getDrawHeight(), ctx.getLmargin());
			AffineTransform m = new AffineTransform(0.0, -1.0, 1.0, 0.0, ctx.getLmargin()-1, ctx.getDrawHeight()+ctx.getTmargin());
			g2d.transform(m);
			drawCtx.draw(g2d, ctx, m, 1);
		}
	}
}
