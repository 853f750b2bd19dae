/*
 * Builds the interactive overlay for one 2D zone: a rectangle body, four hidden corner handles and
 * four dashed edge axes, all driven by the same four adjustable start and length nodes that wrap
 * the zone node. Dragging the body, a corner or an edge writes provisional values through adjust,
 * and release commits them and passes the zone to Zone2DLogger. Every handler allows grabbing only
 * while the selected node is true. Each drag is clamped against the rectangle given by the
 * external node, and corner and edge drags keep start and end at least 0.01 apart. The body's
 * color and stroke width follow the selection state.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.roi;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenPointGrObj;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Container whose sub-objects share the zone's adjustable nodes, so moving any one of them redraws
 * all of them.
 */
public class CaptureROIZone2DGrObj extends CaptureContainerGrObj {

    /**
     * Closed in releaseResources together with the two nodes built in the constructor.
     */
    private final IRONode<Boolean> selectedNode;
    private final IRONode<ACaptureGrObj.DrawingMode> drawingModeNode;
    private final IRONode<Color> globalColorNode;

    public CaptureROIZone2DGrObj(
            final Zone2DNode zone2dNode,
            final IRONode<String> idViewNode,
            final IRONode<Color> colorNode,
            final IRONode<Boolean> visibleNode,
            final IRONode<Boolean> selectedNode,
            final IRONode<RectangularArea> externalNode,
            final String command
    ) {
        super();
        this.selectedNode = selectedNode;
        // The drawing mode is fixed to EDGED through a constant external node; nothing here
        // changes it.
        drawingModeNode = NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED);
        // Declared as depending on selectedNode and colorNode: the full color while selected,
        // otherwise the darker variant of the same color.
        globalColorNode = new AComputeNode<Color>(Color.class, selectedNode, colorNode) {
            @Override
            public Color computePropertyValue() {
                return selectedNode.getValue() ? colorNode.getValue() : colorNode.getValue().darker();
            }
        };
        // Line width 3 while selected, 1 otherwise, so a selected zone stands out.
        final ANode<Stroke> strokeNode = new AComputeNode<Stroke>(Stroke.class, selectedNode) {
            @Override
            public Stroke computePropertyValue() {
                return StrokeFactory.createStroke(selectedNode.getValue() ? 3 : 1);
            }
        };
        //carré impacté + cercles
        final IAdjustableNode<Double> startXNode = new AdjustableNode<>(zone2dNode.getStartXNode());
        // These four wrappers are shared by the rectangle, the corner points, the axes and every
        // grab handler, so one drag moves all drawn parts together; the handlers call adjust while
        // dragging and commitAdjustment on release.
        final IAdjustableNode<Double> startYNode = new AdjustableNode<>(zone2dNode.getStartYNode());
        final IAdjustableNode<Double> lengthXNode = new AdjustableNode<>(zone2dNode.getLengthXNode());
        final IAdjustableNode<Double> lengthYNode = new AdjustableNode<>(zone2dNode.getLengthYNode());
        // The body rectangle runs from (startX, startY) to (startX+lengthX, startY+lengthY),
        // recomputed from the four adjustable nodes.
        RectangularNode rectangularNode = new RectangularNode(startXNode, startYNode, lengthXNode, lengthYNode);
        final RectangleGrObj rectangleObj = new RectangleGrObj(rectangularNode, globalColorNode, strokeNode, drawingModeNode, visibleNode);
        // Grabbing the body translates the whole zone without changing its size.
        rectangleObj.setGrabHandler(new Zone2DGrabHandler(idViewNode, startXNode, startYNode, lengthXNode, lengthYNode, selectedNode, externalNode, zone2dNode, command));
        // The body is added with 1, while the corner handles and the axes below are added with 0.
        addSubGrObj(rectangleObj, NodeFactory.getInstance().createExternalNode(1));
        //4 cercles qui modifient dans les 2 dimensions
        final Point2dNode upLeftNode = new Point2dNode(startXNode, startYNode, lengthXNode, lengthYNode, true, true);
        // Each corner uses the same isUp/isLeft flags for its point and its handler: "up" takes
        // start Y and "left" takes start X, so this handle moves the start corner. Grabbing it is
        // only possible while the zone is selected.
        final HiddenPointGrObj upLeftObj = new HiddenPointGrObj(upLeftNode, selectedNode);
        upLeftObj.setGrabHandler(new Zone2DPointGrabHandler(idViewNode, startXNode, startYNode, lengthXNode, lengthYNode, selectedNode, true, true, externalNode, zone2dNode, command));
        addSubGrObj(upLeftObj, NodeFactory.getInstance().createExternalNode(0));

        // Up-right: start Y together with end X.
        final Point2dNode upRightNode = new Point2dNode(startXNode, startYNode, lengthXNode, lengthYNode, true, false);
        final HiddenPointGrObj upRightObj = new HiddenPointGrObj(upRightNode, selectedNode);
        upRightObj.setGrabHandler(new Zone2DPointGrabHandler(idViewNode, startXNode, startYNode, lengthXNode, lengthYNode, selectedNode, true, false, externalNode, zone2dNode, command));
        addSubGrObj(upRightObj, NodeFactory.getInstance().createExternalNode(0));

        // Down-left: start X together with end Y.
        final Point2dNode downLeftNode = new Point2dNode(startXNode, startYNode, lengthXNode, lengthYNode, false, true);
        final HiddenPointGrObj downLeftObj = new HiddenPointGrObj(downLeftNode, selectedNode);
        downLeftObj.setGrabHandler(new Zone2DPointGrabHandler(idViewNode, startXNode, startYNode, lengthXNode, lengthYNode, selectedNode, false, true, externalNode, zone2dNode, command));
        addSubGrObj(downLeftObj, NodeFactory.getInstance().createExternalNode(0));

        // Down-right: both end coordinates, so start X and start Y stay fixed while it is dragged.
        final Point2dNode downRightNode = new Point2dNode(startXNode, startYNode, lengthXNode, lengthYNode, false, false);
        final HiddenPointGrObj downRightObj = new HiddenPointGrObj(downRightNode, selectedNode);
        downRightObj.setGrabHandler(new Zone2DPointGrabHandler(idViewNode, startXNode, startYNode, lengthXNode, lengthYNode, selectedNode, false, false, externalNode, zone2dNode, command));
        addSubGrObj(downRightObj, NodeFactory.getInstance().createExternalNode(0));

        //4 axes qui modifient dans une dimension
        final Droite2dNode topEdgeNode = new Droite2dNode(upLeftNode, upRightNode);
        // The edges are built from the corner nodes rather than from the raw values, so they
        // follow the corners whenever the zone changes.
        final Droite2dNode bottomEdgeNode = new Droite2dNode(downLeftNode, downRightNode);
        final Droite2dNode leftEdgeNode = new Droite2dNode(upLeftNode, downLeftNode);
        final Droite2dNode rightEdgeNode = new Droite2dNode(upRightNode, downRightNode);

        // One dotted stroke is shared by all four axes; unlike the body, the axes use the plain
        // colorNode, not the selection-dependent color.
        final ANode<Stroke> dashedStrokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke(1));
        final AxisGrObj topAxisObj = new AxisGrObj(topEdgeNode, colorNode, dashedStrokeNode, selectedNode);
        // Horizontal axes receive the Y nodes and vertical axes the X nodes; isFirstAxis true
        // (top, left) moves the start edge, false (bottom, right) moves the end edge.
        topAxisObj.setGrabHandler(new Zone2DAxisGrabHandler(idViewNode, startYNode, lengthYNode, selectedNode, true, true, externalNode, zone2dNode, command));
        final AxisGrObj bottomAxisObj = new AxisGrObj(bottomEdgeNode, colorNode, dashedStrokeNode, selectedNode);
        bottomAxisObj.setGrabHandler(new Zone2DAxisGrabHandler(idViewNode, startYNode, lengthYNode, selectedNode, true, false, externalNode, zone2dNode, command));
        final AxisGrObj leftAxisObj = new AxisGrObj(leftEdgeNode, colorNode, dashedStrokeNode, selectedNode);
        // Left and right edges change only X and width, leaving Y and height untouched.
        leftAxisObj.setGrabHandler(new Zone2DAxisGrabHandler(idViewNode, startXNode, lengthXNode, selectedNode, false, true, externalNode, zone2dNode, command));
        final AxisGrObj rightAxisObj = new AxisGrObj(rightEdgeNode, colorNode, dashedStrokeNode, selectedNode);
        rightAxisObj.setGrabHandler(new Zone2DAxisGrabHandler(idViewNode, startXNode, lengthXNode, selectedNode, false, false, externalNode, zone2dNode, command));

        // The axes are added after the body and the corners, all with the same value 0.
        addSubGrObj(topAxisObj, NodeFactory.getInstance().createExternalNode(0));
        addSubGrObj(bottomAxisObj, NodeFactory.getInstance().createExternalNode(0));
        addSubGrObj(leftAxisObj, NodeFactory.getInstance().createExternalNode(0));
        addSubGrObj(rightAxisObj, NodeFactory.getInstance().createExternalNode(0));
    }

    /**
     * Computes one corner of the zone: isLeft picks startX and otherwise startX+lengthX, and isUp
     * picks startY and otherwise startY+lengthY. For example, start (10, 20) and lengths (30, 5)
     * with isUp and isLeft both false give (40, 25).
     */
    private class Point2dNode extends AComputeNode<Point2d> {

        private final IRONode<Double> startXNode;
        private final IRONode<Double> startYNode;
        private final IRONode<Double> lengthXNode;
        private final IRONode<Double> lengthYNode;
        private final boolean isUp;
        private final boolean isLeft;

        public Point2dNode(
                final IRONode<Double> startXNode,
                final IRONode<Double> startYNode,
                final IRONode<Double> lengthXNode,
                final IRONode<Double> lengthYNode,
                final boolean isUp,
                final boolean isLeft
        ) {
            super(Point2d.class, startXNode, startYNode, lengthXNode, lengthYNode);
            this.startXNode = startXNode;
            this.startYNode = startYNode;
            this.lengthXNode = lengthXNode;
            this.lengthYNode = lengthYNode;
            this.isUp = isUp;
            this.isLeft = isLeft;
        }

        @Override
        public Point2d computePropertyValue() {
            final double startX = startXNode.getValue();
            final double endX = startXNode.getValue() + lengthXNode.getValue();
            final double startY = startYNode.getValue();
            final double endY = startYNode.getValue() + lengthYNode.getValue();
            return new Point2d(isLeft ? startX : endX, isUp ? startY : endY);
        }
    }

    /**
     * Line between two corner points, recomputed whenever either corner changes.
     */
    private class Droite2dNode extends AComputeNode<Droite2d> {

        private final Point2dNode startNode;
        private final Point2dNode endNode;

        public Droite2dNode(final Point2dNode startNode, final Point2dNode endNode) {
            super(Droite2d.class, startNode, endNode);
            this.startNode = startNode;
            this.endNode = endNode;
        }

        @Override
        public Droite2d computePropertyValue() {
            return new Droite2d(startNode.getValue(), endNode.getValue());
        }
    }

    /**
     * Rectangle built from the start point and the start plus each length, the same values that
     * the corner nodes use.
     */
    private class RectangularNode extends AComputeNode<RectangularArea> {

        private final IRONode<Double> startXNode;
        private final IRONode<Double> startYNode;
        private final IRONode<Double> lengthXNode;
        private final IRONode<Double> lengthYNode;

        public RectangularNode(
                final IRONode<Double> startXNode,
                final IRONode<Double> startYNode,
                final IRONode<Double> lengthXNode,
                final IRONode<Double> lengthYNode
        ) {
            super(RectangularArea.class, startXNode, startYNode, lengthXNode, lengthYNode);
            this.startXNode = startXNode;
            this.startYNode = startYNode;
            this.lengthXNode = lengthXNode;
            this.lengthYNode = lengthYNode;
        }

        @Override
        public RectangularArea computePropertyValue() {
            return new RectangularArea(startXNode.getValue(), startYNode.getValue(), startXNode.getValue() + lengthXNode.getValue(), startYNode.getValue() + lengthYNode.getValue());
        }
    }

    /**
     * Moves one corner while the opposite corner stays where it was at grab time. The snapshot
     * fields are filled by grab, read by drag and reset to NaN by release, so drag is valid only
     * between grab and release.
     */
    private static class Zone2DPointGrabHandler implements IGrObjGrabHandler {

        private final IRONode<String> idViewNode;
        private final IAdjustableNode<Double> startXNode;
        private final IAdjustableNode<Double> startYNode;
        private final IAdjustableNode<Double> lengthXNode;
        private final IAdjustableNode<Double> lengthYNode;
        private final IRONode<RectangularArea> externalNode;
        private final IRONode<Boolean> selectedNode;
        public double startX;
        public double endX;
        public double startY;
        public double endY;
        private final boolean isUp;
        private final boolean isLeft;
        private final Zone2DNode zone2dNode;
        public final String command;
        /**
         * Smallest gap kept between start and end during a drag, and the margin used to pull the
         * snapshot inside the external area at grab.
         */
        private static final double precision = 0.01;

        public Zone2DPointGrabHandler(
                final IRONode<String> idViewNode,
                final IAdjustableNode<Double> startXNode,
                final IAdjustableNode<Double> startYNode,
                final IAdjustableNode<Double> lengthXNode,
                final IAdjustableNode<Double> lengthYNode,
                final IRONode<Boolean> selectedNode,
                final boolean isUp,
                final boolean isLeft,
                final IRONode<RectangularArea> externalNode,
                final Zone2DNode zone2dNode,
                final String command
        ) {
            super();
            this.idViewNode = idViewNode;
            this.startXNode = startXNode;
            this.startYNode = startYNode;
            this.lengthXNode = lengthXNode;
            this.lengthYNode = lengthYNode;
            this.externalNode = externalNode;
            this.selectedNode = selectedNode;
            this.isUp = isUp;
            this.isLeft = isLeft;
            this.zone2dNode = zone2dNode;
            this.command = command;
        }

        @Override
        public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return selectedNode.getValue();
        }

        @Override
        public void grab(final Point2d posStart, final AffineTransform at) {
            final RectangularArea value = externalNode.getValue();
            // The snapshot is pulled inside the external area: start is at most max-0.01 and end
            // at least min+0.01, so every clamp range in drag is non-empty. End is measured from
            // the already-clamped start; for example, Xmax 100, startX 150 and lengthX 10 give
            // startX 99.99 and endX 109.99.
            this.startX = Math.min(startXNode.getValue(), value.getXmax() - precision);
            this.startY = Math.min(startYNode.getValue(), value.getYmax() - precision);
            this.endX = Math.max(startX + lengthXNode.getValue(), value.getXmin() + precision);
            this.endY = Math.max(startY + lengthYNode.getValue(), value.getYmin() + precision);
        }

        @Override
        public void drag(final Point2d posCur) {
            double newStartX;
            double newStartY;
            double newLengthX;
            double newLengthY;
            final RectangularArea value = externalNode.getValue();
            if (isUp) {
                if (isLeft) {
                    // Up-left: both start coordinates follow the cursor, bounded by the area
                    // minimum and by the fixed end minus 0.01, and the lengths are recomputed so
                    // the end stays put. For example, endX 50, xmin 0 and cursor x 60 give startX
                    // 49.99 and lengthX 0.01.
                    newStartX = MathUtil.clamp(posCur.getX(), value.getXmin(), endX - precision);
                    newStartY = MathUtil.clamp(posCur.getY(), value.getYmin(), endY - precision);
                    newLengthX = endX - newStartX;
                    newLengthY = endY - newStartY;
                } else {
                    // Up-right: start X stays fixed and the end X follows the cursor within
                    // [startX+0.01, Xmax]; start Y follows the cursor as in the up-left case.
                    newStartX = startX;
                    newStartY = MathUtil.clamp(posCur.getY(), value.getYmin(), endY - precision);
                    newLengthX = MathUtil.clamp(posCur.getX(), startX + precision, value.getXmax()) - newStartX;
                    newLengthY = endY - newStartY;
                }
            } else {
                // Down-left: start Y stays fixed and its end follows the cursor, while start X
                // moves as in the up-left case.
                if (isLeft) {
                    newStartX = MathUtil.clamp(posCur.getX(), value.getXmin(), endX - precision);
                    newStartY = startY;
                    newLengthX = endX - newStartX;
                    newLengthY = MathUtil.clamp(posCur.getY(), startY + precision, value.getYmax()) - newStartY;
                } else {
                    // Down-right: both starts stay fixed and only the lengths change. For example,
                    // startX 10, Xmax 80 and cursor x 95 give lengthX 70.
                    newStartX = startX;
                    newStartY = startY;
                    newLengthX = MathUtil.clamp(posCur.getX(), startX + precision, value.getXmax()) - newStartX;
                    newLengthY = MathUtil.clamp(posCur.getY(), startY + precision, value.getYmax()) - newStartY;
                }
            }
            // All four nodes are adjusted on every drag event, including the unchanged ones, so
            // the result always comes from the grab snapshot.
            startXNode.adjust(newStartX);
            startYNode.adjust(newStartY);
            lengthXNode.adjust(newLengthX);
            lengthYNode.adjust(newLengthY);
        }

        @Override
        public void release() {
            // Commits the values adjusted during the drag, logs the zone once per gesture, then
            // clears the snapshot to NaN.
            startXNode.commitAdjustment();
            startYNode.commitAdjustment();
            lengthXNode.commitAdjustment();
            lengthYNode.commitAdjustment();
            Zone2DLogger.INSTANCE.printLog(idViewNode.getValue(), zone2dNode.getValue(), command, false);
            this.startX = Double.NaN;
            this.startY = Double.NaN;
            this.endX = Double.NaN;
            this.endY = Double.NaN;
        }

    }

    /**
     * Moves a single edge of the zone along one dimension. startNode and lengthNode are either the
     * X pair or the Y pair; isFirstAxis chooses whether the start edge or the end edge follows the
     * cursor.
     */
    private static class Zone2DAxisGrabHandler implements IGrObjGrabHandler {

        public final IRONode<String> idViewNode;
        private final IAdjustableNode<Double> startNode;
        private final IAdjustableNode<Double> lengthNode;
        private final IRONode<RectangularArea> externalNode;
        private final IRONode<Boolean> selectedNode;
        private double startOri;
        private double lengthOri;
        private double endOri;
        private final boolean isAxisHorizontal;
        private final boolean isFirstAxis;
        public final Zone2DNode zone2dNode;
        public final String command;
        private static final double precision = 0.01;

        public Zone2DAxisGrabHandler(final IRONode<String> idViewNode,
                                 final IAdjustableNode<Double> startNode,
                                 final IAdjustableNode<Double> lengthNode,
                                 final IRONode<Boolean> selectedNode,
                                 final boolean isAxisHorizontal,
                                 final boolean isFirstAxis,
                                 final IRONode<RectangularArea> externalNode,
                                 Zone2DNode zone2dNode,
                                 final String command
        ) {
            super();
            this.idViewNode = idViewNode;
            this.zone2dNode = zone2dNode;
            this.startNode = startNode;
            this.lengthNode = lengthNode;
            this.externalNode = externalNode;
            this.selectedNode = selectedNode;
            this.isAxisHorizontal = isAxisHorizontal;
            this.isFirstAxis = isFirstAxis;
            this.command = command;
        }

        @Override
        public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return selectedNode.getValue();
        }

        @Override
        public void grab(final Point2d posStart, final AffineTransform at) {
            final RectangularArea value = externalNode.getValue();
            // Uses the same pull-inside rule as the corner handler, applied to the Y bounds for a
            // horizontal axis and to the X bounds for a vertical one. lengthOri is stored but drag
            // reads only startOri and endOri.
            startOri = Math.min(startNode.getValue(), isAxisHorizontal ? value.getYmax() - precision : value.getXmax() - precision);
            lengthOri = lengthNode.getValue();
            endOri = Math.max(startOri + lengthOri, isAxisHorizontal ? value.getYmin() + precision : value.getXmin() + precision);
        }

        @Override
        public void drag(final Point2d posCur) {
            final RectangularArea value = externalNode.getValue();
            double newStart;
            double newEnd;
            if (isAxisHorizontal) {
                if (isFirstAxis) {
                    // The first edge follows the cursor between the area minimum and the fixed end
                    // minus 0.01, so it can never cross the opposite edge.
                    newStart = MathUtil.clamp(posCur.getY(), value.getYmin(), endOri - precision);
                    newEnd = endOri;
                } else {
                    newStart = startOri;
                    // The second edge follows the cursor between start+0.01 and the area maximum.
                    // For example, startOri 10, Ymax 80 and cursor y 95 give end 80 and length 70.
                    newEnd = MathUtil.clamp(posCur.getY(), startOri + precision, value.getYmax());
                }
            } else {
                if (isFirstAxis) {
                    newStart = MathUtil.clamp(posCur.getX(), value.getXmin(), endOri - precision);
                    newEnd = endOri;
                } else {
                    newStart = startOri;
                    newEnd = MathUtil.clamp(posCur.getX(), startOri + precision, value.getXmax());
                }
            }
            // The length is taken from the two edges, so the fixed edge stays in place when the
            // start moves.
            final double newLength = newEnd - newStart;
            startNode.adjust(newStart);
            lengthNode.adjust(newLength);
        }

        @Override
        public void release() {
            // Commits, logs the zone, and clears the snapshot to NaN as the other handlers do.
            startNode.commitAdjustment();
            lengthNode.commitAdjustment();
            Zone2DLogger.INSTANCE.printLog(idViewNode.getValue(), zone2dNode.getValue(), command, false);
            this.startOri = Double.NaN;
            this.lengthOri = Double.NaN;
            this.endOri = Double.NaN;
        }
    }

    /**
     * Translates the whole rectangle by the cursor displacement since grab while keeping its size.
     * If the zone is not inside the external area, a drag instead clamps it back into the area.
     */
    private static class Zone2DGrabHandler implements IGrObjGrabHandler {

        public final IRONode<String> idViewNode;
        private final IAdjustableNode<Double> startXNode;
        private final IAdjustableNode<Double> startYNode;
        private final IAdjustableNode<Double> lengthXNode;
        private final IAdjustableNode<Double> lengthYNode;
        private final IRONode<RectangularArea> externalNode;
        private final IRONode<Boolean> selectedNode;
        private Point2d posStart;
        public double startX;
        public double lengthX;
        public double startY;
        public double lengthY;
        public final Zone2DNode zone2dNode;
        public final String command;

        public Zone2DGrabHandler(final IRONode<String> idViewNode,
                                 final IAdjustableNode<Double> startXNode,
                                 final IAdjustableNode<Double> startYNode,
                                 final IAdjustableNode<Double> lengthXNode,
                                 final IAdjustableNode<Double> lengthYNode,
                                 final IRONode<Boolean> selectedNode,
                                 final IRONode<RectangularArea> externalNode,
                                 Zone2DNode zone2dNode,
                                 final String command
        ) {
            super();
            this.idViewNode = idViewNode;
            this.startXNode = startXNode;
            this.startYNode = startYNode;
            this.lengthXNode = lengthXNode;
            this.lengthYNode = lengthYNode;
            this.externalNode = externalNode;
            this.selectedNode = selectedNode;
            this.zone2dNode = zone2dNode;
            this.command = command;
        }

        @Override
        public boolean isGrabEnabled(final CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return selectedNode.getValue();
        }

        @Override
        public void grab(final Point2d posStart, final AffineTransform at) {
            // Keeps the press position and the unclamped start and length values; each drag is
            // measured against these, not against the previous drag.
            this.posStart = posStart;
            startX = startXNode.getValue();
            startY = startYNode.getValue();
            lengthX = lengthXNode.getValue();
            lengthY = lengthYNode.getValue();
        }

        @Override
        public void drag(final Point2d posCur) {
            final RectangularArea value = externalNode.getValue();
            final double xmin = value.getXmin();
            final double xmax = value.getXmax();
            final double ymin = value.getYmin();
            final double ymax = value.getYmax();
            final Interval xRange = value.getXRange();
            final Interval yRange = value.getYRange();
            double newStartX, newStartY, newLengthX, newLengthY;
            // Translation is used only when all four edges of the snapshot fall inside the area
            // ranges according to Interval.isInside.
            if (xRange.isInside(startX) && xRange.isInside(startX + lengthX) && yRange.isInside(startY) && yRange.isInside(startY + lengthY)) {
                double deltaX = posCur.getX() - posStart.getX();
                double deltaY = posCur.getY() - posStart.getY();
                // The start is limited to [xmin, xmax-lengthX] so the far edge stays inside the
                // area; min/max keep the range ordered when the zone is wider than the area. For
                // example, startX 10, lengthX 30, a delta of 80 and xmax 100 give startX 70.
                newStartX = MathUtil.clamp(startX + deltaX, Math.min(xmin, xmax - lengthX), Math.max(xmin, xmax - lengthX));
                newStartY = MathUtil.clamp(startY + deltaY, Math.min(ymin, ymax - lengthY), Math.max(ymin, ymax - lengthY));
                newLengthX = lengthX;
                newLengthY = lengthY;
            } else {
                // Out-of-area case: the cursor is ignored, the start is clamped into the area, and
                // the end is cut back to the area maximum. For example, xmin 0, startX -5 and
                // lengthX 30 give startX 0 and lengthX 30.
                newStartX = MathUtil.clamp(startX, xmin, xmax);
                newStartY = MathUtil.clamp(startY, ymin, ymax);
                double newEndX = MathUtil.clamp(newStartX + lengthX, newStartX, xmax);
                // The lower bound newStartY keeps the new length at zero or above.
                double newEndY = MathUtil.clamp(newStartY + lengthY, newStartY, ymax);
                newLengthX = newEndX - newStartX;
                newLengthY = newEndY - newStartY;
            }
            startXNode.adjust(newStartX);
            startYNode.adjust(newStartY);
            lengthXNode.adjust(newLengthX);
            lengthYNode.adjust(newLengthY);
        }

        @Override
        public void release() {
            // Commits the translation, logs the zone, and clears both the press position and the
            // snapshot.
            startXNode.commitAdjustment();
            startYNode.commitAdjustment();
            lengthXNode.commitAdjustment();
            lengthYNode.commitAdjustment();
            Zone2DLogger.INSTANCE.printLog(idViewNode.getValue(), zone2dNode.getValue(), command, false);
            this.posStart = null;
            this.startX = Double.NaN;
            this.startY = Double.NaN;
            this.lengthX = Double.NaN;
            this.lengthY = Double.NaN;
        }
    }

    /**
     * Calls the parent's release first, then closes selectedNode and the two nodes this class
     * keeps in fields.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        selectedNode.close();
        drawingModeNode.close();
        globalColorNode.close();
    }
}
