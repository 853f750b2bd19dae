/*
 * Draws a cursor over a specimen image: it projects a list of 3D ray paths, picks one by index,
 * and puts a cross on that path at the y cursor's value, clamped to the path's ends. Derived nodes
 * chain the data: projected list, then the chosen path, then the cross position, then lines
 * through it, with visibility and highlight flags combined from shared boolean nodes. Handlers on
 * the lines and on hidden points at the cross turn pointer positions into the nearest point of any
 * projected path through pickRaypath, then write the path index and value back. Grabs raise the
 * adjusting flags that drive highlighting; release commits the adjustment.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil.ICaptureModifiers;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.MultiSegmentGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenGlobalPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.node.RaypathSegmentListNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Réticule lié à une image de type Specimen
 *
 */
public class SpecimenCursorGrObj extends CaptureContainerGrObj {

    /**
     * These derived nodes are built in the constructor from the providers' nodes and closed in
     * releaseResources.
     */
    private final IListRONode<RayPath> projectedRaypathListNode;
    private final IRONode<RayPath> projectedRaypathNode;
    private final IRONode<Point2d> crossPositionNode;
    private final IRONode<Droite2d> horizontalAxisNode;
    private final IRONode<Droite2d> verticalAxisNode;
    private final IRONode<Boolean> horizontalHighlightNode;
    private final IRONode<Boolean> verticalHighlightNode;
    private final IRONode<Boolean> raypathVisibleNode;
    private final IListRONode<Segment2d> raypathSegmentListNode;

    /**
     * Of x only the selectable and selected nodes are read, while y supplies the value, color and
     * editable flag shared by both lines and the cross.
     */
    public SpecimenCursorGrObj(
            IRaypathCursorGrObjNodeProvider ray,
            ICursorGrObjNodeProvider x,
            ICursorGrObjNodeProvider y,
            IRONode<IRaypathProjector> projector,
            IRONode<Boolean> imageVisibleNode
    ) {
        // tous les ancetres du réticule doivent être visibles pour que le réticule soit visible
        final INode<Integer> raypathIndex = ray.getRaypathIndexNode();
        // raypathIndex chooses which element of the projected list the cross follows; every
        // handler below rewrites it when the pointer lands nearest another path.
        final IListRONode<RayPath3D> raypathList = ray.getLimitedRaypathDirectListNode();
        final IRONode<Color> rayColor1 = ray.getColorNode();
        final IRONode<Color> rayColor2 = ray.getColorBisNode();

        final IRONode<Boolean> selectable = x.getSelectableNode();

        final INode<Boolean> selected = x.getSelectedNode();
        // yValue is the single value the cursor moves: it places the cross along the chosen path,
        // and every handler writes the time found by pickRaypath into it.
        final IAdjustableNode<Double> yValue = y.getValueNode();
        final IRONode<Color> yColor = y.getColorNode();
        final IRONode<Boolean> yEditable = y.getEditableNode();

        // Every sub-object takes this as its visibility, so the whole cursor disappears when
        // either the ray or the image is hidden.
        this.raypathVisibleNode = new BooleanAndNode(ray.getVisibleNode(), imageVisibleNode);

        final IRONode<Stroke> axisStroke = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1f));

        // The 3D paths are projected with the current projector, then the element at raypathIndex
        // is taken, then that path is cut into segments for drawing.
        this.projectedRaypathListNode = new ProjectedRaypathListNode(raypathList, projector);
        this.projectedRaypathNode = new ListElementRONode<>(RayPath.class, projectedRaypathListNode, raypathIndex);
        this.raypathSegmentListNode = new RaypathSegmentListNode(projectedRaypathNode);

        // The cross and both lines recompute whenever the chosen path or yValue changes, which is
        // how a drag moves them.
        this.crossPositionNode = new CrossPositionNode(projectedRaypathNode, yValue);
        this.horizontalAxisNode = new HorizontalAxisNode(crossPositionNode);
        this.verticalAxisNode = new VerticalAxisNode(crossPositionNode);

        // yAdjusting starts false and is raised by the horizontal grab handler and by both cross
        // grab handlers, so the horizontal line is highlighted while dragged or while selected.
        final INode<Boolean> yAdjusting = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        this.horizontalHighlightNode = new BooleanOrNode(yAdjusting, selected);

        // xAdjusting is raised by the vertical grab handler and by both cross grab handlers, so a
        // cross drag highlights both lines.
        final INode<Boolean> xAdjusting = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        this.verticalHighlightNode = new BooleanOrNode(xAdjusting, selected);

        // Both lines share the y color and the width-1 stroke; only the line node, highlight flag
        // and grab handler differ.
        final AxisGrObj horizontalAxis = new AxisGrObj(
                horizontalAxisNode, yColor, null, axisStroke,
                horizontalHighlightNode, raypathVisibleNode);
        horizontalAxis.setClickHandler(new SelectionClickHandler(selected, selectable));
        // Dragging the horizontal line keeps the cross's x fixed and lets the pointer's y choose
        // the point.
        horizontalAxis.setGrabHandler(new HorizontalGrabHandler(
                projectedRaypathListNode, raypathIndex, yValue,
                yAdjusting, yEditable, crossPositionNode));
        addSubGrObj(horizontalAxis, NodeFactory.getInstance().createExternalNode(2));

        final AxisGrObj verticalCurve = new AxisGrObj(
                verticalAxisNode, yColor, null, axisStroke,
                verticalHighlightNode, raypathVisibleNode);
        verticalCurve.setClickHandler(new SelectionClickHandler(selected, selectable));
        // The vertical line also adjusts yValue, not an x value: its drag keeps the cross's y
        // fixed, lets x follow the pointer, and the nearest-path time still lands in yValue.
        verticalCurve.setGrabHandler(new VerticalGrabHandler(
                projectedRaypathListNode, raypathIndex, yValue,
                xAdjusting, yEditable, crossPositionNode));
        addSubGrObj(verticalCurve, NodeFactory.getInstance().createExternalNode(2));

        // The chosen path is drawn as segments in the two ray colors; it gets no handler, so
        // clicks and grabs on it do nothing here.
        final MultiSegmentGrObj raypathGrObj = new MultiSegmentGrObj(
                raypathSegmentListNode, rayColor1, rayColor2,
                axisStroke, NodeFactory.getInstance().getFalseConstNode(), raypathVisibleNode
        );
        addSubGrObj(raypathGrObj, NodeFactory.getInstance().createExternalNode(1));

        // An invisible point at the cross lets the user drag the cross itself; its handler raises
        // both adjusting flags for the duration of the drag.
        final HiddenPointGrObj crossGrObj = new HiddenPointGrObj(crossPositionNode, raypathVisibleNode);
        crossGrObj.setGrabHandler(new CrossGrabHandler(
                projectedRaypathListNode, raypathIndex, yValue,
                yAdjusting, xAdjusting, yEditable));
        addSubGrObj(crossGrObj, NodeFactory.getInstance().createExternalNode(0));

        // This second hidden point also follows the cross but reacts to double clicks and double
        // grabs; a double click jumps to the nearest point of any path at once, using setValue
        // instead of adjust.
        final HiddenGlobalPointGrObj globalCrossGrObj = new HiddenGlobalPointGrObj(crossPositionNode, raypathVisibleNode);
        globalCrossGrObj.setDoubleClickHandler(new CrossClickHandler(
                projectedRaypathListNode, raypathIndex, yValue));
        globalCrossGrObj.setDoubleGrabHandler(new CrossGrabHandler(
                projectedRaypathListNode, raypathIndex, yValue,
                yAdjusting, xAdjusting, yEditable));
        addSubGrObj(globalCrossGrObj);
    }

    @Override
    public void releaseResources() {
        // The parent is released first, then the derived nodes this cursor created are closed.
        super.releaseResources();
        this.projectedRaypathListNode.close();
        this.projectedRaypathNode.close();
        this.crossPositionNode.close();
        this.horizontalAxisNode.close();
        this.verticalAxisNode.close();
        this.horizontalHighlightNode.close();
        this.verticalHighlightNode.close();
        this.raypathVisibleNode.close();
        this.raypathSegmentListNode.close();
    }

    /**
     * Cross position on the chosen projected path at the depth value, with depths outside the
     * path's time range held at its first start or last end point.
     */
    private static class CrossPositionNode extends AComputeNode<Point2d> {

        private final IRONode<RayPath> raypathNode;
        private final IRONode<Double> depthNode;

        public CrossPositionNode(final IRONode<RayPath> raypath, final IRONode<Double> depth) {
            super(Point2d.class);
            this.raypathNode = raypath;
            this.depthNode = depth;
            addDependency(raypath);
            addDependency(depth);
        }

        @Override
        public Point2d computePropertyValue() {
            final RayPath raypath = raypathNode.getValue();
            final Double depth = depthNode.getValue();
            Point2d position;
            // Without a path the cross sits at Point2d.O, so both lines pass through that point.
            if (raypath == null) {
                position = Point2d.O;
            } else {
                // Example: a path whose times run from 5 to 40; depth 2 gives the first segment's
                // start point, depth 50 the last segment's end point, and depth 12 the point
                // getPosition returns inside.
                if (depth < raypath.startTime(0))
                    position = new Point2d(raypath.startX(0), raypath.startY(0));
                else if (depth > raypath.endTime(raypath.getNbSegments() - 1))
                    position = new Point2d(raypath.endX(raypath.getNbSegments() - 1), raypath.endY(raypath.getNbSegments() - 1));
                else
                    position = raypath.getPosition(depth);
            }
            return position;
        }
    }

    /**
     * Line through the cross along Vector2d.OX, drawn as the horizontal line; it follows the cross
     * on every recompute.
     */
    private static class HorizontalAxisNode extends AComputeNode<Droite2d> {

        private final IRONode<Point2d> crossPositionNode;

        public HorizontalAxisNode(final IRONode<Point2d> crossPosition) {
            super(Droite2d.class);
            this.crossPositionNode = crossPosition;
            addDependency(crossPosition);
        }

        @Override
        public Droite2d computePropertyValue() {
            return new Droite2d(Vector2d.OX, crossPositionNode.getValue());
        }
    }

    /**
     * Line through the cross along Vector2d.OY, drawn as the vertical line.
     */
    private static class VerticalAxisNode extends AComputeNode<Droite2d> {

        private final IRONode<Point2d> crossPositionNode;

        public VerticalAxisNode(final IRONode<Point2d> crossPosition) {
            super(Droite2d.class);
            this.crossPositionNode = crossPosition;
            addDependency(crossPosition);
        }

        @Override
        public Droite2d computePropertyValue() {
            return new Droite2d(Vector2d.OY, crossPositionNode.getValue());
        }

    }

    /**
     * Drag handler for the horizontal line: the search point takes the pointer's y and the cross's
     * x as it was at grab time.
     */
    private static class HorizontalGrabHandler implements IGrObjGrabHandler {

        private final IListRONode<RayPath> raypathListNode;
        private final INode<Integer> raypathIndex;
        private final IAdjustableNode<Double> timeNode;
        private final INode<Boolean> timeAdjusting;
        private final IRONode<Boolean> timeEditableNode;
        private final IRONode<Point2d> crossPositionNode;

        // position en x du curseur lors de la saisie, conservée pendant le déplacement
        private double xCapture = Double.NaN;

        public HorizontalGrabHandler(
                IListRONode<RayPath> raypathList,
                INode<Integer> raypathIndex,
                IAdjustableNode<Double> time,
                INode<Boolean> timeAdjusting,
                IRONode<Boolean> timeEditable,
                IRONode<Point2d> crossPosition
        ) {
            this.raypathListNode = raypathList;
            this.raypathIndex = raypathIndex;
            this.timeNode = time;
            this.timeAdjusting = timeAdjusting;
            this.timeEditableNode = timeEditable;
            this.crossPositionNode = crossPosition;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mod) {
            // Grabbing follows only the y editable flag; modifiers are ignored.
            return this.timeEditableNode.getValue();
        }

        @Override
        public void grab(Point2d pos, AffineTransform transform) {
            this.timeAdjusting.setValue(true);
            // Captured once at grab, so the search column stays put even though the cross itself
            // moves during the drag.
            this.xCapture = crossPositionNode.getValue().getX();
        }

        @Override
        public void drag(Point2d pos) {
            // Example: cross at x=30 when grabbed and pointer at (80, 12): the search point is
            // (30, 12), and the path point nearest to it sets the index and time.
            final Point2d fo = new Point2d(this.xCapture, pos.getY());
            final Match match = pickRaypath(this.raypathListNode.getValue(), fo);
            // A negative index means no non-null path was found, so the cursor stays where it is.
            if (match.raypathIndex >= 0) {
                this.raypathIndex.setValue(match.raypathIndex);
                this.timeNode.adjust(match.time);
            }
        }

        @Override
        public void release() {
            // The adjustment is committed before the flag drops; NaN marks that no grab is in
            // progress.
            this.timeNode.commitAdjustment();
            this.xCapture = Double.NaN;
            this.timeAdjusting.setValue(false);
        }
    }

    /**
     * Same as HorizontalGrabHandler with the axes swapped: y is held at the cross's y from grab
     * time and x follows the pointer.
     */
    private static class VerticalGrabHandler implements IGrObjGrabHandler {

        private final IListRONode<RayPath> raypathListNode;
        private final INode<Integer> raypathIndex;
        private final IAdjustableNode<Double> timeNode;
        private final INode<Boolean> timeAdjusting;
        private final IRONode<Boolean> timeEditableNode;
        private final IRONode<Point2d> crossPositionNode;

        // position en y du curseur lors de la saisie, conservée pendant le déplacement
        private double yCapture = Double.NaN;

        public VerticalGrabHandler(
                IListRONode<RayPath> raypathList,
                INode<Integer> raypathIndex,
                IAdjustableNode<Double> time,
                INode<Boolean> timeAdjusting,
                IRONode<Boolean> timeEditable,
                IRONode<Point2d> crossPosition
        ) {
            this.raypathListNode = raypathList;
            this.raypathIndex = raypathIndex;
            this.timeNode = time;
            this.timeAdjusting = timeAdjusting;
            this.timeEditableNode = timeEditable;
            this.crossPositionNode = crossPosition;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mod) {
            return this.timeEditableNode.getValue();
        }

        @Override
        public void grab(Point2d pos, AffineTransform transform) {
            this.timeAdjusting.setValue(true);
            this.yCapture = crossPositionNode.getValue().getY();
        }

        @Override
        public void drag(Point2d pos) {
            // Example: cross at y=12 when grabbed and pointer at (40, 70): the search point is
            // (40, 12).
            final Point2d fo = new Point2d(pos.getX(), this.yCapture);
            final Match match = pickRaypath(this.raypathListNode.getValue(), fo);
            if (match.raypathIndex >= 0) {
                this.raypathIndex.setValue(match.raypathIndex);
                this.timeNode.adjust(match.time);
            }
        }

        @Override
        public void release() {
            this.timeNode.commitAdjustment();
            this.yCapture = Double.NaN;
            this.timeAdjusting.setValue(false);
        }
    }

    /**
     * Drag handler for the hidden cross points: the raw pointer position is matched, so the cursor
     * follows both coordinates, with both adjusting flags raised from grab to release.
     */
    private static class CrossGrabHandler implements IGrObjGrabHandler {

        private final IListRONode<RayPath> raypathListNode;
        private final INode<Integer> raypathIndex;
        private final IAdjustableNode<Double> depthNode;
        private final INode<Boolean> horizontalAdjusting;
        private final INode<Boolean> verticalAdjusting;
        private final IRONode<Boolean> draggable;

        public CrossGrabHandler(
                IListRONode<RayPath> raypathList,
                INode<Integer> raypathIndex,
                IAdjustableNode<Double> depth,
                INode<Boolean> horizontalAdjusting,
                INode<Boolean> verticalAdjusting,
                IRONode<Boolean> draggable
        ) {
            this.raypathListNode = raypathList;
            this.raypathIndex = raypathIndex;
            this.depthNode = depth;
            this.horizontalAdjusting = horizontalAdjusting;
            this.verticalAdjusting = verticalAdjusting;
            this.draggable = draggable;
        }

        @Override
        public boolean isGrabEnabled(ICaptureModifiers mod) {
            // The constructor passes the y editable flag here, so line and cross drags are enabled
            // together.
            return this.draggable.getValue();
        }

        @Override
        public void grab(Point2d pos, AffineTransform transform) {
            this.horizontalAdjusting.setValue(true);
            this.verticalAdjusting.setValue(true);
        }

        @Override
        public void drag(Point2d pos) {
            final Match match = pickRaypath(this.raypathListNode.getValue(), pos);
            if (match.raypathIndex >= 0) {
                this.raypathIndex.setValue(match.raypathIndex);
                this.depthNode.adjust(match.time);
            }
        }

        @Override
        public void release() {
            this.depthNode.commitAdjustment();
            this.horizontalAdjusting.setValue(false);
            this.verticalAdjusting.setValue(false);
        }
    }

    /**
     * One-shot handler: a double click moves the cursor to the nearest path point and sets the
     * value directly, with no adjust and commit pair.
     */
    private static class CrossClickHandler implements IGrObjClickHandler {

        private final IListRONode<RayPath> raypathListNode;
        private final INode<Integer> raypathIndex;
        private final INode<Double> depthNode;

        public CrossClickHandler(
                IListRONode<RayPath> raypathList,
                INode<Integer> raypathIndex,
                INode<Double> depth
        ) {
            this.raypathListNode = raypathList;
            this.raypathIndex = raypathIndex;
            this.depthNode = depth;
        }

        @Override
        public boolean isClickEnabled(ICaptureModifiers mod) {
            // Accepted for any modifiers and regardless of the editable flag.
            return true;
        }

        @Override
        public void click(Point2d pos, AffineTransform transform) {
            final Match match = pickRaypath(this.raypathListNode.getValue(), pos);
            if (match.raypathIndex >= 0) {
                this.raypathIndex.setValue(match.raypathIndex);
                this.depthNode.setValue(match.time);
            }
        }
    }

    /**
     * Recherche le rayon de raypathList qui passe au plus près de p
     */
    private static Match pickRaypath(List<RayPath> raypathList, Point2d p) {

        // Best distance so far; starting at infinity lets the first segment of the first non-null
        // path always take the match.
        double distance = Double.POSITIVE_INFINITY;
        // The match keeps Integer.MIN_VALUE and NaN when the list is empty or holds only nulls,
        // which callers detect with a negative index.
        final Match match = new Match();
        for (int i : MathUtil.count(raypathList.size())) {
            final RayPath raypath = raypathList.get(i);

            if (raypath != null) {
                // on cherche le point le plus proche en chemin optique

                for (int joinIndex : MathUtil.count(raypath.getNbSegments())) {
                    // Each segment carries its start and end time along with its two end points,
                    // so a point on it maps back to a time.
                    final double t1 = raypath.startTime(joinIndex);
                    final double t2 = raypath.endTime(joinIndex);
                    final Point2d p1 = new Point2d(raypath.startX(joinIndex), raypath.startY(joinIndex));
                    final Point2d p2 = new Point2d(raypath.endX(joinIndex), raypath.endY(joinIndex));
                    final Segment2d s = new Segment2d(p1, p2);

                    double exactIJoinPos = GeomUtils.getAplhaPos(s, p);
                    // The fraction is clamped into 0..1 so the compared point stays on the segment
                    // and the resulting time between t1 and t2.
                    exactIJoinPos = MathUtil.clamp(exactIJoinPos, 0d, 1d);
                    final Point2d exactPointOnRaypath = s.getBarycentre(1d - exactIJoinPos);
                    final double d = GeomUtils.getDistance(exactPointOnRaypath, p);

                    // The strict comparison keeps the first of equally near segments, so the lower
                    // path index and the earlier segment win ties.
                    if (d < distance) {
                        distance = d;
                        match.raypathIndex = i;
                        // Linear interpolation along the segment: t1=10, t2=20 and a fraction of
                        // 0.25 give a time of 12.5.
                        match.time = t1 + exactIJoinPos * (t2 - t1);
                    }
                }
            }
        }
        return match;
    }

    /**
     * Result of pickRaypath: the index of the nearest path and the time of the nearest point on
     * it.
     */
    private static class Match {
        public int raypathIndex = Integer.MIN_VALUE;
        public double time = Double.NaN;
    }

}
