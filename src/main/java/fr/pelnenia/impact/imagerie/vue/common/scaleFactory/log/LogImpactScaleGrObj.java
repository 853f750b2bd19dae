/*
 * Draws a log scale on one edge of a plot. It takes the X range for a bottom scale and the Y range
 * otherwise, orders the bounds by axis direction, and builds a LogDrawContext sized to the drawing
 * area and the matching margin. It then moves the graphics origin to the axis baseline and draws.
 * The transform is applied to the caller's Graphics2D and not restored.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.log;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.AImpactScaleGrObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class LogImpactScaleGrObj extends AImpactScaleGrObj {

    public static LogImpactScaleGrObj build(String id, int orientation, IUnitNode builderUnit, boolean isDirect) {
        return new LogImpactScaleGrObj(id, orientation, builderUnit, isDirect);
    }

    public LogImpactScaleGrObj(String id, int orientation, IUnitNode builderUnit, boolean isDirect) {
        super(id, orientation, builderUnit, isDirect);
    }

    @Override
    public void fillGraphic2D(Graphics2D graphics, CoordContext coordContext) {
        graphics.setColor(Color.WHITE);
        double min;
        double max;
        if(isBottom()) {
            min = coordContext.getXmin();
            max = coordContext.getXmax();
        } else {
            min = coordContext.getYmin();
            max = coordContext.getYmax();
        }
        // directAxis decides which bound becomes the draw context's xmin, the bound that maps to
        // pixel 0.
        boolean directAxis = isDirect(coordContext);
        AffineTransform transform;
        if(isHorizontal(coordContext)) {
            // The horizontal scale spans the draw width with the bottom margin as height. Its
            // origin is at the left margin, one pixel above the bottom edge of the draw area, and
            // sign -1 sends ticks and labels down into the bottom margin.
            drawCtx = new LogDrawContext(getUnit(), graphics.getFontMetrics(), directAxis ? min : max, directAxis ? max : min, coordContext.getDrawWidth(), coordContext.getBmargin());
            transform = new AffineTransform(1, 0, 0, 1, coordContext.getLmargin(), coordContext.getDrawHeight() + coordContext.getTmargin() - 1);
            graphics.transform(transform);
            drawCtx.draw(graphics, coordContext, transform, -1);
        } else {
            drawCtx = new LogDrawContext(getUnit(), graphics.getFontMetrics(), directAxis ? max : min, directAxis ? min : max, coordContext.getDrawHeight(), coordContext.getLmargin());
            // The matrix (0,-1,1,0) sends scale x to device -y, so values run upward from the
            // bottom of the draw area. It sends scale y to device x, so the negative offsets
            // produced by sign 1 point left into the left margin.
            transform = new AffineTransform(0, -1, 1, 0, coordContext.getLmargin() - 1, coordContext.getDrawHeight() + coordContext.getTmargin());
            graphics.transform(transform);
            drawCtx.draw(graphics, coordContext, transform, 1);
        }

    }
}
