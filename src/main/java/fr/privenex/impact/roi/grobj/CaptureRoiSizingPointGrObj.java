/*
 * Draws a small white handle for a point node while its region-of-interest support is visible,
 * selected and unlocked, and reports it as hit when a pointer falls inside a square search box
 * around it. The nested handlers carry out the grab, drag and release cycle for resizing. Most
 * handlers copy the current values of one or two anchor nodes on grab, read those copies on each
 * drag, and clear them on release. Each drag builds a new rectangle, segment or polygon interval
 * from the pointer and the copied anchors and passes it to the support. Every handler allows a
 * grab only when the support is selected and not locked; modifier keys are ignored.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil.ICaptureModifiers;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.CaptureRoiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;
import fr.privenex.impact.roi.support.ICaptureRoiPolygonSupport;
import fr.privenex.impact.roi.support.ICaptureRoiRectangleSupport;
import fr.privenex.impact.roi.support.ICaptureRoiSegmentSupport;
import fr.privenex.impact.roi.support.ICaptureRoiSupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Handle for one point of a region of interest; the base class receives the support's visibility
 * node, and draw and getDistanceTo both read the point from the same node.
 */
public class CaptureRoiSizingPointGrObj extends ACaptureGrObj {

    private final ICaptureRoiSupport captureRoiSupport;
    private final IRONode<CapturePoint2D> pointNode;

    /**
     * The handle is drawn as a 6 by 6 square; the half size of 3 shifts its corner so the square
     * is centred on the point.
     */
    private final int SIZE_POINT_DRAW = 6;
    private final int HALF_SIZE_POINT_DRAW = SIZE_POINT_DRAW / 2;
    /**
     * Half-width of the hit box in draw units, much larger than the drawn square so the handle is
     * easy to catch: a box from 16 left to 16 right of the point.
     */
    private final int SEARCH_SIZE_POINT_DRAW = 16;

    public CaptureRoiSizingPointGrObj(ICaptureRoiSupport captureRoiSupport,
                                      IRONode<CapturePoint2D> pointNode) {
        // The locked node is not registered as a dependency, although draw reads it.
        super(captureRoiSupport.getVisibleNode());
        this.captureRoiSupport = captureRoiSupport;
        this.pointNode = pointNode;
        this.addDependency(pointNode);
        this.addDependency(captureRoiSupport.getSelectedNode());
    }

    @Override
    public void draw(Graphics2D gd2, CoordContext coordContext) {
        // Checks run in order: hidden, then locked, then not selected; any one of them suppresses
        // the handle.
        if (!this.isVisible())
            return;
        if (captureRoiSupport.getLockedNode().getValue()) {
            return;
        }
        if (!captureRoiSupport.getSelectedNode().getValue()) {
            return;
        }
        // As in getDistanceTo, nothing is drawn without a point value.
        CapturePoint2D value = pointNode.getValue();
        if (value == null)
            return;
        // The point is held in user coordinates and is converted in place to draw coordinates
        // before painting.
        Point2D point = new Point2D.Double(value.getX(), value.getY());
        AffineTransform user2DrawTransform = coordContext.getUser2DrawTransform();
        user2DrawTransform.transform(point, point);
        // Color is set on a copy of the graphics context, so the caller's context keeps its own
        // color; the copy is disposed after use.
        Graphics2D g2dt = (Graphics2D) gd2.create();
        g2dt.setColor(Color.white);
        // The int casts truncate, so a point at (100.7, 50.2) gives a square whose corner is at
        // (97, 47) and whose size is 6 by 6.
        g2dt.fillRect((int) point.getX() - HALF_SIZE_POINT_DRAW, (int) point.getY() - HALF_SIZE_POINT_DRAW, SIZE_POINT_DRAW, SIZE_POINT_DRAW);
        g2dt.dispose();
    }

    @Override
    public double getDistanceTo(CoordContext coordContext, Point pt) {
        if (pointNode.getValue() == null)
            return Double.POSITIVE_INFINITY;
        CapturePoint2D value = pointNode.getValue();
        Point2D point = new Point2D.Double(value.getX(), value.getY());
        AffineTransform user2DrawTransform = coordContext.getUser2DrawTransform();
        user2DrawTransform.transform(point, point);
        Point2D res = new Point2D.Double(pt.getX(), pt.getY());
        AffineTransform dev2DrawTransform = coordContext.getDev2DrawTransform();
        dev2DrawTransform.transform(res, res);
        // The negated strict comparisons make the box edges count as inside. With the point at
        // (100, 50), a pointer at (116, 66) gives 0, and a pointer at (117, 50) gives infinity.
        if (!(res.getX() < point.getX() - SEARCH_SIZE_POINT_DRAW) &&
                !(res.getX() > point.getX() + SEARCH_SIZE_POINT_DRAW) &&
                !(res.getY() < point.getY() - SEARCH_SIZE_POINT_DRAW) &&
                !(res.getY() > point.getY() + SEARCH_SIZE_POINT_DRAW)) {
            return 0;
        }
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Moves a single point freely. Grab and release do nothing, and every drag writes the pointer
     * position straight into the point node.
     */
    public static class RoiSizingPointGrabHandler implements IGrObjGrabHandler {
        private final ICaptureRoiSupport captureRoiSupport;
        private final INode<CapturePoint2D> pointNode;
        public Point2d posGrab;
        public ICaptureRoiRectangleInstance rectangleInstance;

        public RoiSizingPointGrabHandler(ICaptureRoiSupport captureRoiSupport,
                                         INode<CapturePoint2D> pointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.pointNode = pointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            // The modifiers are not read. Grabbing requires selected to be true and locked to be
            // false; the same test is used by every handler here.
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            // NOTHING
        }

        @Override
        public void drag(Point2d ptUser) {
            pointNode.setValue(new CapturePoint2D(ptUser.getX(), ptUser.getY()));
        }

        @Override
        public void release() {
            // NOTHING
        }
    }

    /**
     * Resizes a rectangle by one corner while the opposite corner, copied from its node at grab
     * time, stays put.
     */
    public static class RoiRectangleSizingPointGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiRectangleSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;

        public transient CapturePoint2D fixedPoint;

        public RoiRectangleSizingPointGrabHandler(ICaptureRoiRectangleSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            // Taking a copy here means that later changes to the node during the drag do not move
            // the anchor.
            fixedPoint = fixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            // A drag that arrives before grab, or after release, has no anchor and is ignored.
            if (fixedPoint == null)
                return;
            // Example: with the anchor at (10, 20) and the pointer at (40, 5), this builds a
            // rectangle from (40, 5) and (10, 20).
            captureRoiSupport.changeRoiRectangleInstance(
                    CaptureRoiRectangleInstance.build(ptUser.getX(), ptUser.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            // Clearing the anchor ends the gesture, so stray drags after release change nothing.
            this.fixedPoint = null;
        }
    }

    /**
     * Resizes a rectangle along x only. The moving corner takes x from the pointer and y from the
     * semi-fixed point, and the opposite corner stays fixed.
     */
    public static class RoiRectangleSizingHorizontalGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiRectangleSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;
        private final IRONode<CapturePoint2D> semiFixedPointNode;

        public transient CapturePoint2D fixedPoint;
        public transient CapturePoint2D semiFixedPoint;

        public RoiRectangleSizingHorizontalGrabHandler(ICaptureRoiRectangleSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode, IRONode<CapturePoint2D> semiFixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
            this.semiFixedPointNode = semiFixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
            this.semiFixedPoint = semiFixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            // Both anchors must have been captured by grab, otherwise the drag is skipped.
            if (fixedPoint == null || semiFixedPoint == null)
                return;
            // Example: with fixed (10, 20), semi-fixed (50, 80) and the pointer at (70, 33), this
            // builds from (70, 80) and (10, 20), so the pointer's y is discarded.
            captureRoiSupport.changeRoiRectangleInstance(
                    CaptureRoiRectangleInstance.build(ptUser.getX(), semiFixedPoint.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            this.semiFixedPoint = null;
            this.fixedPoint = null;
        }
    }

    /**
     * Same as the horizontal rectangle handler but along y. The moving corner keeps the semi-fixed
     * x and follows the pointer's y.
     */
    public static class RoiRectangleSizingVerticalGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiRectangleSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;
        private final IRONode<CapturePoint2D> semiFixedPointNode;

        public transient CapturePoint2D fixedPoint;
        public transient CapturePoint2D semiFixedPoint;

        public RoiRectangleSizingVerticalGrabHandler(ICaptureRoiRectangleSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode, IRONode<CapturePoint2D> semiFixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
            this.semiFixedPointNode = semiFixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
            this.semiFixedPoint = semiFixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            if (fixedPoint == null || semiFixedPoint == null)
                return;
            // Example: with fixed (10, 20), semi-fixed (50, 80) and the pointer at (70, 33), this
            // builds from (50, 33) and (10, 20).
            captureRoiSupport.changeRoiRectangleInstance(
                    CaptureRoiRectangleInstance.build(semiFixedPoint.getX(), ptUser.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            this.semiFixedPoint = null;
            this.fixedPoint = null;
        }
    }

    /**
     * Moves one end of a segment to the pointer while the other end, copied at grab time, stays
     * put.
     */
    public static class RoiSegmentSizingPointGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiSegmentSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;

        public transient CapturePoint2D fixedPoint;

        public RoiSegmentSizingPointGrabHandler(ICaptureRoiSegmentSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            if (fixedPoint == null)
                return;
            // Example: with the fixed end at (0, 0) and the pointer at (30, 40), this builds a
            // segment from (30, 40) to (0, 0).
            captureRoiSupport.changeRoiSegmentInstance(
                    CaptureRoiSegmentInstance.build(ptUser.getX(), ptUser.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            this.fixedPoint = null;
        }
    }

    /**
     * Segment counterpart of the horizontal rectangle handler. Only the pointer's x is used, and
     * the moving end keeps the semi-fixed y.
     */
    public static class RoiSegmentSizingHorizontalGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiSegmentSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;
        private final IRONode<CapturePoint2D> semiFixedPointNode;

        public transient CapturePoint2D fixedPoint;
        public transient CapturePoint2D semiFixedPoint;

        public RoiSegmentSizingHorizontalGrabHandler(ICaptureRoiSegmentSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode, IRONode<CapturePoint2D> semiFixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
            this.semiFixedPointNode = semiFixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
            this.semiFixedPoint = semiFixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            if (fixedPoint == null || semiFixedPoint == null)
                return;
            // Uses buildOnX rather than build; the arguments follow the horizontal rectangle
            // handler's order, with the moving x and semi-fixed y first and the fixed end last.
            captureRoiSupport.changeRoiSegmentInstance(
                    CaptureRoiSegmentInstance.buildOnX(ptUser.getX(), semiFixedPoint.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            this.semiFixedPoint = null;
            this.fixedPoint = null;
        }
    }

    /**
     * Segment counterpart of the vertical rectangle handler. Only the pointer's y is used, and the
     * moving end keeps the semi-fixed x.
     */
    public static class RoiSegmentSizingVerticalGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiSegmentSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;
        private final IRONode<CapturePoint2D> semiFixedPointNode;

        public transient CapturePoint2D fixedPoint;
        public transient CapturePoint2D semiFixedPoint;

        public RoiSegmentSizingVerticalGrabHandler(ICaptureRoiSegmentSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode, IRONode<CapturePoint2D> semiFixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
            this.semiFixedPointNode = semiFixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
            this.semiFixedPoint = semiFixedPointNode.getValue();
        }

        @Override
        public void drag(Point2d ptUser) {
            if (fixedPoint == null || semiFixedPoint == null)
                return;
            // Uses buildOnY with the semi-fixed x and the pointer's y for the moving end, followed
            // by the fixed end.
            captureRoiSupport.changeRoiSegmentInstance(
                    CaptureRoiSegmentInstance.buildOnY(semiFixedPoint.getX(), ptUser.getY(), fixedPoint.getX(), fixedPoint.getY()));
        }

        @Override
        public void release() {
            this.semiFixedPoint = null;
            this.fixedPoint = null;
        }
    }

    /**
     * Resizes a polygon region by passing an interval between the pointer and a fixed point to a
     * settable object. That object is taken from the support's current region instance at grab
     * time.
     */
    public static class RoiSizingPointPolygonGrabHandler implements IGrObjGrabHandler {

        private final ICaptureRoiPolygonSupport captureRoiSupport;
        private final IRONode<CapturePoint2D> fixedPointNode;

        public transient CapturePoint2D fixedPoint;
        public transient ICaptureRoiPolygonInstance.ICaptureRoiPolygonSettable settable;

        public RoiSizingPointPolygonGrabHandler(ICaptureRoiPolygonSupport captureRoiSupport, IRONode<CapturePoint2D> fixedPointNode) {
            this.captureRoiSupport = captureRoiSupport;
            this.fixedPointNode = fixedPointNode;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mods) {
            return captureRoiSupport.getSelectedNode().getValue() && !captureRoiSupport.getLockedNode().getValue();
        }

        @Override
        public void grab(Point2d ptUser, AffineTransform aTransform) {
            this.fixedPoint = fixedPointNode.getValue();
            // The settable is fetched once per gesture, so every drag in that gesture writes to
            // the same instance even if the support's instance node changes meanwhile.
            this.settable = captureRoiSupport.getRoiInstanceNode().getValue().getPolygonSettable();
        }

        @Override
        public void drag(Point2d ptUser) {
            // Reads both values stored by grab, so grab must run before any drag. Example: with
            // the fixed point at (5, 5) and the pointer at (20, 10), the interval runs from (20,
            // 10) to (5, 5).
            settable.changeIntervalTime(new CaptureInterval2D(new CapturePoint2D(ptUser.getX(), ptUser.getY()), fixedPoint));
        }

        @Override
        public void release() {
           // Both the anchor and the settable are cleared, so the next gesture must grab again
           // before dragging.
           this.fixedPoint = null;
           this.settable = null;
        }
    }
}
