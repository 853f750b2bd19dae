/*
 * Draws a single ROI segment as a line between the instance's inf-left and inf-right points,
 * mapped from user to draw coordinates, and reports that line to the support through changeShape.
 * The constructor registers the instance, selection, lock and background-colour nodes as
 * dependencies, and draw reads them again on each call without caching an image. getDistanceTo
 * serves as a hit test around the line, and a nested click handler flips the context's selection
 * flag.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.support.ICaptureRoiSegmentSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Graphical objects dedicated to the handling of captureRoi segment
 *
 */
public class CaptureRoiSegmentGrObj extends ACaptureGrObj
{
    private final ICaptureRoiSegmentSupport segmentSupport;

    /**
     * Constructor with the support model
     *
     * @param support The support model associated with the captureRoi segment
     */
    public CaptureRoiSegmentGrObj(ICaptureRoiSegmentSupport support)
    {
        super(support.getVisibleNode());

        this.segmentSupport = support;

        addDependency(support.getRoiSegmentInstanceNode());
        addDependency(support.getSelectedNode());
        addDependency(support.getLockedNode());
        addDependency(support.getRoiContext().getRoiRenderingContext().getBackgroundColorNode());
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Graphics2D g2d, CoordContext context)
    {
        if (!isVisible())
        {
            return;
        }

        Color bkcolor = segmentSupport.getRoiContext().getRoiRenderingContext().getBackgroundColorNode().getValue();
        ICaptureRoiSegmentInstance instance = segmentSupport.getRoiSegmentInstanceNode().getValue();
        if (instance==null)
        {
            return;
        }

        // Both end points are copied into new AWT points so the user-to-draw transform can map
        // them in place without changing the instance.
        Point2D.Double supLeftPoint = new Point2D.Double(instance.getInfLeftPoint().getX(), instance.getInfLeftPoint().getY());
        Point2D.Double supRightPoint = new Point2D.Double(instance.getInfRightPoint().getX(), instance.getInfRightPoint().getY());

        context.getUser2DrawTransform().transform(supLeftPoint, supLeftPoint);
        context.getUser2DrawTransform().transform(supRightPoint, supRightPoint);

        // The line is in draw coordinates, and this same object is both passed to the support and
        // stroked.
        Line2D.Double shape = new Line2D.Double(supLeftPoint, supRightPoint);

        // A child graphics copy keeps the stroke and colour changes out of the caller's context;
        // it is disposed after drawing.
        Graphics2D g2ddraw = (Graphics2D)g2d.create();
        this.segmentSupport.changeShape(shape);
        // A selected segment gets a 2-pixel stroke dashed in runs of 5, any other a plain 2-pixel
        // stroke.
        if (segmentSupport.getSelectedNode().getValue())
        {
            float[] dash = {5.f};
            g2ddraw.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
        }
        else
        {
            g2ddraw.setStroke(StrokeFactory.createStroke(2));
        }
        // Only the background colour is used, so the segment is drawn as a single-colour line.
        g2ddraw.setColor(bkcolor);
        g2ddraw.draw(shape);
        g2ddraw.dispose();
    }

    /** {@inheritDoc} */
    @Override
    public double getDistanceTo(CoordContext context, Point point)
    {
        // Hit test rather than a true distance: 0 when the device point lies in the box built
        // around the segment with a margin of 5, positive infinity otherwise or when there is no
        // instance.
        ICaptureRoiSegmentInstance instance = segmentSupport.getRoiSegmentInstanceNode().getValue();
        if (instance==null)
        {
            return Double.POSITIVE_INFINITY;
        }

        int lampOffset = 5;

        Point2D.Double iPoint = new Point2D.Double(point.getX(), point.getY());
        // Maps the pointer from device to draw coordinates, the space into which buildBoundingBox
        // is given the user-to-draw transform.
        context.getDev2DrawTransform().transform(iPoint, iPoint);
        if (CaptureRoiGrObjUtil.buildBoundingBox(instance.getInfLeftPoint(), instance.getInfRightPoint(), context.getUser2DrawTransform(), lampOffset).isIn(iPoint.getX(), iPoint.getY()))
        {
            return 0;
        }

        return Double.POSITIVE_INFINITY;
    }

    /**
     * Click handler for the captureRoi SegmentGrObj, here used to (un)selectNode the instance
     */
    public static class SelectionRoiSegmentClickHandler implements IGrObjClickHandler
    {
        private final ICaptureRoiContext captureRoiContext;

        /**
         * Constructor with the captureRoi context
         *
         * @param captureRoiContext The captureRoi context
         */
        public SelectionRoiSegmentClickHandler(ICaptureRoiContext captureRoiContext)
        {
            this.captureRoiContext = captureRoiContext;
        }

        /**
         * @return Always true, the selectNode state is handle each time the simpleGrObj is clicked
         */
        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers)
        {
            return true;
        }

        /**
         * Change the selectNode state when clicked
         */
        @Override
        public void click(Point2d point2d, AffineTransform affineTransform)
        {
            // Toggles the context's selection flag; since isClickEnabled always returns true, this
            // happens on every click.
            captureRoiContext.getSelectedNode().setValue(!captureRoiContext.getSelectedNode().getValue());
        }
    }
}
