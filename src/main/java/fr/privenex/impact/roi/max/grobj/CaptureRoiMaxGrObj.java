/*
 * Draws a region maximum marker as an X-shaped cross at the position node's value, in the colour
 * node's value, and only while visible; the context supplies these nodes and is released with the
 * graphic.
 */
package fr.privenex.impact.roi.max.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.privenex.impact.roi.math.CapturePoint2D;
import fr.privenex.impact.roi.max.ICaptureRoiMaxContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class CaptureRoiMaxGrObj extends ACaptureGrObj {

    private final ICaptureRoiMaxContext context;

    /**
     * The visibility node goes to the superclass, and the position and colour nodes are registered
     * as dependencies alongside it.
     */
    public CaptureRoiMaxGrObj(ICaptureRoiMaxContext context) {
        super(context.getVisibilityNode());
        this.context = context;
        this.addDependency(context.getPositionNode());
        this.addDependency(context.getColorNode());
    }

    public ICaptureRoiMaxContext getContext() {
        return context;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        context.releaseContext();
    }

    @Override
    public void draw(Graphics2D g, CoordContext coordContext) {
        if(!isVisible()) {
            return;
        }

        CapturePoint2D pos = context.getPositionNode().getValue();
        Point2D point = new Point2D.Double(pos.getX(), pos.getY());
        // Transforms the user-space position into drawing space in place, using the same Point2D
        // as both source and destination.
        coordContext.getUser2DrawTransform().transform(point, point);


        g.setColor(context.getColorNode().getValue());

        // Draw an X-shaped cross centred on the position
        float longeur = 10f;
        // The half-length is 10 pixels. A point drawn at (100, 50) gives diagonals from (90, 40)
        // to (110, 60) and from (90, 60) to (110, 40), truncated to int.
        g.drawLine((int) (point.getX() - longeur), (int) (point.getY() - longeur), (int) (point.getX() + longeur), (int) (point.getY() + longeur));
        g.drawLine((int) (point.getX() - longeur), (int) (point.getY() + longeur), (int) (point.getX() + longeur), (int) (point.getY() - longeur));



    }
}
