/*
 * Draws the scale for a TOFD depth unit node on one plot edge. It takes the axis range, derives
 * the axis direction from the user-to-draw transform, and reads td, PCS and speed from the node on
 * each fill. When the node has no depth scale it draws through a LinearDrawContext after
 * transforming the graphics. Otherwise it builds a TofdDrawContext and passes the transform into
 * draw, which uses it only on that context's cached image while the caller's graphics stay
 * untransformed.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.tofd;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.ATofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.AImpactScaleGrObj;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.DefaultImpactScaleFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear.LinearDrawContext;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class TofdImpactScaleGrObj extends AImpactScaleGrObj {

    private final ATofdDepthImpactUnitNode tofdUnitNode;
    /**
     * The font is fetched once, when the object is created, from the font factory current at that
     * time, and is set on the graphics at every fill.
     */
    public final Font font = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE);

    public static TofdImpactScaleGrObj build(String id, int orientation, final ATofdDepthImpactUnitNode builderUnit, boolean isDirect) {
        return new TofdImpactScaleGrObj(id, orientation, builderUnit, isDirect);
    }

    public TofdImpactScaleGrObj(String id, int orientation, final ATofdDepthImpactUnitNode tofdUnitNode,boolean isDirect) {
        super(id,orientation, tofdUnitNode, isDirect);
        this.tofdUnitNode = tofdUnitNode;
    }

    @Override
    public void fillGraphic2D(Graphics2D graphics, CoordContext coordContext) {
        double min;
        double max;
        if(isBottom()) {
            min = coordContext.getXmin();
            max = coordContext.getXmax();
        } else {
            // For a non-bottom scale the Y bounds are taken reversed, so min holds Ymax and max
            // holds Ymin.
            min = coordContext.getYmax();
            max = coordContext.getYmin();
        }

        // The vector spanning the range is mapped into drawing space, and a positive component
        // along the scale's own axis sets directAxis.
        Vector2d vect = (isBottom() ? new Vector2d(max-min, 0) : new Vector2d(0, max-min)).getTransformed(coordContext.getUser2DrawTransform());
        boolean directAxis = isHorizontal(coordContext)?vect.getX()>0:vect.getY()>0;

        graphics.setColor(Color.WHITE);
        graphics.setFont(font);

        // These values are read from the node at each fill, so node changes show up on the next
        // repaint.
        double td = (Double) tofdUnitNode.getTDNode().getValue();
        double PCS = (Double) tofdUnitNode.getPCSNode().getValue();
        double speedMetreSecond = (Double) tofdUnitNode.getSpeedNode().getValue();

        AffineTransform transform;
        if(isHorizontal(coordContext)) {
            // The horizontal origin sits one pixel below the bottom edge of the draw area, at the
            // left margin.
            transform = new AffineTransform(1, 0, 0, 1, coordContext.getLmargin(),  coordContext.getDrawHeight() + coordContext.getTmargin() + 1);
            if (!tofdUnitNode.hasDepthScale()) {
                drawCtx = new LinearDrawContext(getUnit(), graphics.getFontMetrics(), directAxis ? min : max, directAxis ? max : min, coordContext.getDrawWidth(), coordContext.getBmargin());
                // Only the linear context draws in axis coordinates, so only this branch applies
                // the transform to the graphics, and it is not restored here.
                graphics.transform(transform);
            } else {
                // The background colour comes from DefaultImpactScaleFactory for the node's
                // current unit and fills the cached image behind the ticks.
                drawCtx = new TofdDrawContext(PCS, td, speedMetreSecond, graphics.getFontMetrics(), directAxis ? min : max, directAxis ? max : min,
                 coordContext.getDrawWidth(), coordContext.getBmargin(), (IUnit) unitNode.getValue(), isHorizontal(coordContext), 
                 DefaultImpactScaleFactory.getScaleBackgroundColor(23, (IUnit) unitNode.getValue()));
            }
            drawCtx.draw(graphics, coordContext, transform, -1);
        } else {
            // The vertical scale uses the same rotation as the horizontal case's counterpart:
            // scale x runs upward and scale y runs toward device x. The bounds are ordered max
            // before min when directAxis is set.
            transform = new AffineTransform(0, -1, 1, 0, coordContext.getLmargin(), coordContext.getDrawHeight() + coordContext.getTmargin());
            if(!tofdUnitNode.hasDepthScale()) {
                drawCtx = new LinearDrawContext(getUnit(), graphics.getFontMetrics(), directAxis ? max : min, directAxis ? min : max, coordContext.getDrawHeight(), coordContext.getLmargin());
                graphics.transform(transform);
            } else {
                drawCtx = new TofdDrawContext(PCS, td, speedMetreSecond, graphics.getFontMetrics(), directAxis ? max : min, directAxis ? min : max,
                coordContext.getDrawHeight(), coordContext.getLmargin(), (IUnit) unitNode.getValue(), isHorizontal(coordContext), 
                DefaultImpactScaleFactory.getScaleBackgroundColor(23, (IUnit) unitNode.getValue()));
            }
            drawCtx.draw(graphics, coordContext, transform, 1);
        }
    }
}
