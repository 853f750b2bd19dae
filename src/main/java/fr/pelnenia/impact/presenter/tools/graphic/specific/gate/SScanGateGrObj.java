/*
 * Builds an editable rectangular gate drawn over projected ray paths. The gate's filled outline
 * comes from the shot ray paths, the start and end time lists and an optional patchwork. Its
 * distance bounds (x) and depth bounds (y) are shown as four dotted axis lines and grabbed through
 * four hidden corner points. The constructor wires the provider's nodes into computed nodes
 * (projector, projected ray paths, shapes, stroke, fill colour, corner points, axis lines, axis
 * visibility), which recompute when the nodes they depend on change. Each grab handler follows
 * grab, then drag, then release: drag writes provisional values through adjust, and release
 * commits them, inside one transaction whenever more than one node is committed.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OpacityColorNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.MultiShapeGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenPointGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ISScanGateGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Container of nine sub-objects: four hidden corner handles, four axis lines and one multi-shape
 * gate polygon. All of them edit the same four shared AdjustableNode bounds.
 */
public class SScanGateGrObj extends CaptureContainerGrObj {
	/** Property Raypath shapes */
	private IListRONode<Shape> shapeListNode;
	/** Property Stroke */
	private IRONode<Stroke> strokeNode;
	/**
	 * Holds 0.2 while the gate is selected and 0 otherwise; it only feeds fillColorNode.
	 */
	private final IRONode<Double> opacityNode;
	/**
	 * Provider colour combined with opacityNode, so the gate interior gets a translucent fill only
	 * while selected.
	 */
	private final OpacityColorNode fillColorNode;
	/** the CoordSystemRaypathProjectorNode delivered by the node in parameter */
	private IRONode<IRaypathProjector> coordSystemRaypathProjectorNode;
	/** the ProjectedRaypathList computed with the IRONode<IRaypathProjector> above */
	private IListRONode<RayPath> projectedRaypathListNode;

	/**
	 * Each flag is true only when the gate is visible, selected and the matching dimension is
	 * editable.
	 */
	private final IRONode<Boolean> axisLeftVisibleNode;
	private final IRONode<Boolean> axisRightVisibleNode;
	private final IRONode<Boolean> axisUpVisibleNode;
	private final IRONode<Boolean> axisDownVisibleNode;

	/**
	 * Each corner pairs one distance bound as x with one depth bound as y: the Up corners use
	 * start depth and the Down corners use end depth.
	 */
	private IRONode<Point2d> pointLeftUpNode;
	private IRONode<Point2d> pointRightUpNode;
	private IRONode<Point2d> pointLeftDownNode;
	private IRONode<Point2d> pointRightDownNode;

	/**
	 * Left and right are vertical lines at the start and end distance; up and down are horizontal
	 * lines at the start and end depth.
	 */
	private final IRONode<Droite2d> axisLeftNode;
	private final IRONode<Droite2d> axisRightNode;
	private final IRONode<Droite2d> axisUpNode;
	private final IRONode<Droite2d> axisDownNode;

	/**
	 * Reads every input node from the provider once, then builds the derived nodes and
	 * sub-objects. The order matters because each computed node needs its dependencies to exist
	 * already.
	 */
	public SScanGateGrObj(final ISScanGateGrObjNodeProvider pNodeProvider, final ICoordSystemNode coordSystemNode,
			final IRONode<Boolean> visibleNode) {
		final IListRONode<RayPath3D> raypathListNode = pNodeProvider.getShotRaypathListNode();
		final IListRONode<Double> startListNode = pNodeProvider.getShotStartTimeListNode();
		final IListRONode<Double> endListNode = pNodeProvider.getShotEndTimeListNode();
		final IRONode<Patchwork> patchworkNode = pNodeProvider.getPatchworkNode();
		final IRONode<Integer> skipCountNode = pNodeProvider.getSkipCountNode();
		final INode<Boolean> selectedNode = pNodeProvider.getSelectedNode();
		final IRONode<Boolean> selectableNode = pNodeProvider.getSelectableNode();
		final IRONode<Color> colorNode = pNodeProvider.getColorNode();
		final IRONode<Boolean> distanceEditableNode = pNodeProvider.getDistanceEditableNode();
		// Wrapping the provider node lets handlers change the value provisionally during a drag
		// and commit it on release. The same wrapper instance is handed to corners, axes and
		// polygon, so they all see one provisional value.
		final AdjustableNode<Double> startDistanceNode = new AdjustableNode<>(pNodeProvider.getStartDistanceNode());
		final AdjustableNode<Double> endDistanceNode = new AdjustableNode<>(pNodeProvider.getEndDistanceNode());
		final IRONode<Boolean> depthEditableNode = pNodeProvider.getDepthEditableNode();
		final AdjustableNode<Double> startDepthNode = new AdjustableNode<>(pNodeProvider.getStartDepthNode());
		final AdjustableNode<Double> endDepthNode = new AdjustableNode<>(pNodeProvider.getEndDepthNode());
		final IRONode<Double> minDistanceNode = pNodeProvider.getMinDistanceNode();
		final IRONode<Double> maxDistanceNode = pNodeProvider.getMaxDistanceNode();
		final IRONode<Double> minDepthNode = pNodeProvider.getMinDepthNode();
		final IRONode<Double> maxDepthNode = pNodeProvider.getMaxDepthNode();

		// Create coordinate system relative node
		coordSystemRaypathProjectorNode = new CoordSystemRaypathProjectorNode(coordSystemNode);
		// Create the projected raypaths node
		projectedRaypathListNode = new ProjectedRaypathListNode(raypathListNode, coordSystemRaypathProjectorNode);

		// Create the shapes node
		shapeListNode = new ShapeListNode(patchworkNode, skipCountNode, projectedRaypathListNode, startListNode,
				endListNode);

		// Create a stroke node (from selected node)
		strokeNode = new AComputeNode<Stroke>(Stroke.class, selectedNode) {
			@Override
			public Stroke computePropertyValue() {
				// A selected gate is outlined at width 3 and an unselected one at width 1.
				if (selectedNode.getValue())
					return StrokeFactory.createStroke(3f);
				return StrokeFactory.createStroke(1f);
			}
		};
		opacityNode = new AComputeNode<Double>(Double.class, selectedNode) {
			@Override
			public Double computePropertyValue() {
				// With selection true this yields 0.2, so the fill colour is drawn at one fifth
				// opacity; with false it yields 0 and the fill is fully transparent.
				return Boolean.valueOf(selectedNode.getValue()) ? Double.valueOf(0.2d) : Double.valueOf(0);
			}
		};
		fillColorNode = new OpacityColorNode(colorNode, opacityNode);

		// The left corners take start distance and the right corners take end distance, so a
		// corner moves whenever either of its two bounds is adjusted.
		pointLeftUpNode = new PointNode(startDistanceNode, startDepthNode);
		pointRightUpNode = new PointNode(endDistanceNode, startDepthNode);

		pointLeftDownNode = new PointNode(startDistanceNode, endDepthNode);
		pointRightDownNode = new PointNode(endDistanceNode, endDepthNode);

		axisLeftNode = new AxisDistanceNode(startDistanceNode);
		axisRightNode = new AxisDistanceNode(endDistanceNode);
		axisUpNode = new AxisDepthNode(startDepthNode);
		axisDownNode = new AxisDepthNode(endDepthNode);

		// Left and right axes depend on the distance editable flag, and up and down axes on the
		// depth editable flag, so each dimension's axes are shown or hidden together.
		axisLeftVisibleNode = new AxisVisibilityNode(visibleNode, selectedNode, distanceEditableNode);
		axisRightVisibleNode = new AxisVisibilityNode(visibleNode, selectedNode, distanceEditableNode);
		axisUpVisibleNode = new AxisVisibilityNode(visibleNode, selectedNode, depthEditableNode);
		axisDownVisibleNode = new AxisVisibilityNode(visibleNode, selectedNode, depthEditableNode);

		// A single dotted stroke node of width 1 is shared by all four axis lines.
		final ANode dottedStrokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke(1.0f));

		{
			// Create left up point handler
			final HiddenPointGrObj grObj1 = new HiddenPointGrObj(pointLeftUpNode);
			// Handler arguments are the bound to move followed by its lower and upper limit, for
			// both distance and depth. For this corner the limits are minDistance to current
			// endDistance and minDepth to current endDepth, so the start bounds cannot pass the
			// end bounds.
			grObj1.setGrabHandler(new DistanceAndDepthGrabHandler(selectedNode, startDistanceNode, minDistanceNode,
					endDistanceNode, distanceEditableNode, startDepthNode, minDepthNode, endDepthNode, depthEditableNode));
			addSubGrObj(grObj1, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0), false));
		}

		{
			// Create right up point handler
			final HiddenPointGrObj grObj1 = new HiddenPointGrObj(pointRightUpNode);
			// Moves end distance with start distance as its lower limit and max distance as its
			// upper limit, and moves start depth within min depth to end depth.
			grObj1.setGrabHandler(new DistanceAndDepthGrabHandler(selectedNode, endDistanceNode, startDistanceNode,
					maxDistanceNode, distanceEditableNode, startDepthNode, minDepthNode, endDepthNode, depthEditableNode));
			addSubGrObj(grObj1, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0), false));
		}

		{
			// Create left down point handler
			final HiddenPointGrObj grObj1 = new HiddenPointGrObj(pointLeftDownNode);
			// Moves start distance within min distance to end distance, and moves end depth with
			// start depth as its lower limit and max depth as its upper limit.
			grObj1.setGrabHandler(new DistanceAndDepthGrabHandler(selectedNode, startDistanceNode, minDistanceNode,
					endDistanceNode, distanceEditableNode, endDepthNode, startDepthNode, maxDepthNode, depthEditableNode));
			addSubGrObj(grObj1, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0), false));
		}
		{
			// Create right down point handler
			final HiddenPointGrObj grObj1 = new HiddenPointGrObj(pointRightDownNode);
			// Moves both end bounds, each limited below by the matching start bound and above by
			// the matching maximum.
			grObj1.setGrabHandler(new DistanceAndDepthGrabHandler(selectedNode, endDistanceNode, startDistanceNode,
					maxDistanceNode, distanceEditableNode, endDepthNode, startDepthNode, maxDepthNode, depthEditableNode));
			addSubGrObj(grObj1, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0), false));
		}

		{
			// Create left axis handler
			AxisGrObj grObj2 = new AxisGrObj(axisLeftNode, colorNode, dottedStrokeNode, axisLeftVisibleNode);
			// Dragging this axis moves only start distance, limited to the range from min distance
			// to the current end distance.
			grObj2.setGrabHandler(new DistanceGrabHandler(selectedNode, startDistanceNode, minDistanceNode,
					endDistanceNode, distanceEditableNode));
			addSubGrObj(grObj2, NodeFactory.getInstance().createExternalNode(Integer.valueOf(1), false));
		}

		{
			// Create right axis handler
			AxisGrObj grObj2 = new AxisGrObj(axisRightNode, colorNode, dottedStrokeNode, axisRightVisibleNode);
			// Dragging this axis moves only end distance, limited to the range from the current
			// start distance to max distance.
			grObj2.setGrabHandler(new DistanceGrabHandler(selectedNode, endDistanceNode, startDistanceNode, maxDistanceNode,
					distanceEditableNode));
			addSubGrObj(grObj2, NodeFactory.getInstance().createExternalNode(Integer.valueOf(1), false));
		}

		{
			// Create up axis handler
			AxisGrObj grObj2 = new AxisGrObj(axisUpNode, colorNode, dottedStrokeNode, axisUpVisibleNode);
			// Dragging this axis moves only start depth, limited to the range from min depth to
			// the current end depth.
			grObj2.setGrabHandler(
					new DepthGrabHandler(selectedNode, startDepthNode, minDepthNode, endDepthNode, depthEditableNode));
			addSubGrObj(grObj2, NodeFactory.getInstance().createExternalNode(Integer.valueOf(1), false));
		}

		{
			// Create down axis handler
			AxisGrObj grObj2 = new AxisGrObj(axisDownNode, colorNode, dottedStrokeNode, axisDownVisibleNode);
			// Dragging this axis moves only end depth, limited to the range from the current start
			// depth to max depth.
			grObj2.setGrabHandler(
					new DepthGrabHandler(selectedNode, endDepthNode, startDepthNode, maxDepthNode, depthEditableNode));
			addSubGrObj(grObj2, NodeFactory.getInstance().createExternalNode(Integer.valueOf(1), false));
		}

		// Create GrObj
		final MultiShapeGrObj grObj = new MultiShapeGrObj(shapeListNode, colorNode, fillColorNode, strokeNode,
				NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED), visibleNode);
		// Clicks on the shape go to a selection handler built on the selected and selectable
		// nodes, and that drives every selection-dependent node above.
		grObj.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));
		// The polygon handler translates all four bounds together while keeping width and height
		// fixed.
		grObj.setGrabHandler(new PolygonGrabHandler(selectedNode, startDistanceNode, endDistanceNode, minDistanceNode,
				maxDistanceNode, distanceEditableNode, startDepthNode, endDepthNode, minDepthNode, maxDepthNode,
				depthEditableNode));
		// Each group of sub-objects is registered with its own constant: 0 for the corners, 1 for
		// the axes and 2 for the polygon.
		addSubGrObj(grObj, NodeFactory.getInstance().createExternalNode(Integer.valueOf(2), false));
	}

	/**
	 * Computes the list of gate shapes from either a patchwork or the projected ray paths,
	 * returning a fresh list on each recomputation.
	 */
	private static class ShapeListNode extends AComputeListNode<Shape> {
		private final IRONode<Patchwork> patchworkNode;
		private final IRONode<Integer> skipCountNode;
		private final IListRONode<RayPath> raypathListNode;
		private final IListRONode<Double> startListNode;
		private final IListRONode<Double> endListNode;

		public ShapeListNode(IRONode<Patchwork> patchworkNode, IRONode<Integer> skipCountNode,
				IListRONode<RayPath> raypathListNode, IListRONode<Double> startListNode,
				IListRONode<Double> endListNode) {
			this.patchworkNode = patchworkNode;
			this.skipCountNode = skipCountNode;
			this.raypathListNode = raypathListNode;
			this.startListNode = startListNode;
			this.endListNode = endListNode;
			// Registering all five inputs as dependencies makes the list recompute when any one of
			// them changes.
			addDependency(patchworkNode);
			addDependency(skipCountNode);
			addDependency(raypathListNode);
			addDependency(startListNode);
			addDependency(endListNode);
		}

		@Override
		public ObservableListCore<Shape> computePropertyValue() {
			// Get values
			final Patchwork patchwork = patchworkNode.getValue();
			// Unboxed to int, so the skip count node must hold a value here.
			final int skipCount = skipCountNode.getValue();
			List<RayPath> raypathList = raypathListNode.getValue();
			final List<Double> startList = startListNode.getValue();
			final List<Double> endList = endListNode.getValue();

			// Compute shape
			final ObservableListCore<Shape> ret = new ObservableListCore<>();
			// When a patchwork exists, it is adapted with the time lists and skip count, and the
			// area is computed against a fixed coordinate system.
			if (patchwork != null) {
				// Coordinate system built entirely from constant arguments, so every patchwork
				// computation uses the same reference.
				CoordSystemImm line = new CoordSystemImm(0, 0, 0, 1, 0, 0, 0, 0, 1, 0, -1, 0);
				UVGateAlgo.computeBScanGateArea(UVGateAlgo.adaptPatchWork(patchwork, startList, endList, skipCount),
						line, ret);
			} else {
				// All three lists must have the same length because each ray path is paired with
				// the start and end at its index. On a mismatch, or when the lists are empty, no
				// shape is computed and the returned list stays empty.
				if (startList.size() == raypathList.size() && endList.size() == raypathList.size()) {
					UVGateAlgo.computeBScanGateArea(raypathList, startList, endList, ret);
				}
			}
			// Filled in place by the algorithm call, or left empty when neither branch added
			// shapes.
			return ret;
		}
	}

	/**
	 * Point whose x comes from one node and y from another; it recomputes when either changes.
	 */
	public static class PointNode extends AComputeNode<Point2d> {
		private final IRONode<Double> xNode;
		private final IRONode<Double> yNode;

		public PointNode(IRONode<Double> xNode, IRONode<Double> yNode) {
			super(Point2d.class, xNode, yNode);
			this.xNode = xNode;
			this.yNode = yNode;
		}

		@Override
		public Point2d computePropertyValue() {
			final Double x = xNode.getValue();
			final Double y = yNode.getValue();
			// If either coordinate is missing, the result is null rather than a point with an
			// undefined coordinate.
			if (x == null || y == null)
				return null;
			return new Point2d(xNode.getValue(), yNode.getValue());
		}
	}

	/**
	 * Vertical line at a given distance: for example, distance 12 gives a line through (12, 0)
	 * with direction (0, 1), so every point on it has x = 12.
	 */
	public static class AxisDistanceNode extends AComputeNode<Droite2d> {
		private final IRONode<Double> distanceNode;

		public AxisDistanceNode(IRONode<Double> distanceNode) {
			super(Droite2d.class, distanceNode);
			this.distanceNode = distanceNode;
		}

		@Override
		public Droite2d computePropertyValue() {
			final Double distance = distanceNode.getValue();
			// A missing distance gives a null line instead of a line at 0.
			if (distance == null)
				return null;
			return new Droite2d(new Vector2d(0d, 1d), new Point2d(distance.doubleValue(), 0d));
		}
	}

	/**
	 * Horizontal line at a given depth: for example, depth 4 gives a line through (0, 4) with
	 * direction (1, 0), so every point on it has y = 4.
	 */
	public static class AxisDepthNode extends AComputeNode<Droite2d> {
		private final IRONode<Double> depthNode;

		public AxisDepthNode(IRONode<Double> depthNode) {
			super(Droite2d.class, depthNode);
			this.depthNode = depthNode;
		}

		@Override
		public Droite2d computePropertyValue() {
			final Double depth = depthNode.getValue();
			if (depth == null)
				return null;
			return new Droite2d(new Vector2d(1d, 0d), new Point2d(0d, depth.doubleValue()));
		}
	}

	/**
	 * After the container's own release, closes each computed node this class stored in a field.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		shapeListNode.close();
		strokeNode.close();
		fillColorNode.close();
		opacityNode.close();
		coordSystemRaypathProjectorNode.close();
		projectedRaypathListNode.close();

		axisLeftVisibleNode.close();
		axisRightVisibleNode.close();
		axisUpVisibleNode.close();
		axisDownVisibleNode.close();

		pointLeftUpNode.close();
		pointRightUpNode.close();
		pointLeftDownNode.close();
		pointRightDownNode.close();

		axisLeftNode.close();
		axisRightNode.close();
		axisUpNode.close();
		axisDownNode.close();
	}

	/**
	 * Combines three boolean nodes into one visibility flag for a single axis line.
	 */
	private static class AxisVisibilityNode extends AComputeNode<Boolean> {
		private final IRONode<Boolean> visibleNode;
		private final IRONode<Boolean> selectedNode;
		private final IRONode<Boolean> editableNode;

		public AxisVisibilityNode(IRONode<Boolean> visibleNode, IRONode<Boolean> selectedNode,
				IRONode<Boolean> editableNode) {
			super(Boolean.class, visibleNode, selectedNode, editableNode);
			this.visibleNode = visibleNode;
			this.selectedNode = selectedNode;
			this.editableNode = editableNode;
		}

		@Override
		public Boolean computePropertyValue() {
			// All three must be true: an axis is hidden when the gate is invisible, unselected or
			// that dimension is not editable.
			return visibleNode.getValue() && selectedNode.getValue() && editableNode.getValue();
		}
	}

	/**
	 * Moves the whole gate rectangle: the length of each dimension is captured at grab and kept
	 * fixed during drag, so the gate translates without resizing.
	 */
	private static class PolygonGrabHandler implements IGrObjGrabHandler {
		private final IRONode<Boolean> selectedNode;
		private final IAdjustableNode<Double> startDistanceNode;
		private final IAdjustableNode<Double> endDistanceNode;
		private final IRONode<Double> minDistanceNode;
		private final IRONode<Double> maxDistanceNode;
		private final IRONode<Boolean> distanceEditableNode;
		private final IAdjustableNode<Double> startDepthNode;
		private final IAdjustableNode<Double> endDepthNode;
		private final IRONode<Double> minDepthNode;
		private final IRONode<Double> maxDepthNode;
		private final IRONode<Boolean> depthEditableNode;

		/**
		 * NaN marks a dimension that was not editable at grab time. drag and release skip that
		 * dimension, and release resets all four values to NaN for the next grab.
		 */
		private double lengthDistance = Double.NaN;
		private double alphaDistance = Double.NaN;
		private double lengthDepth = Double.NaN;
		private double alphaDepth = Double.NaN;

		public PolygonGrabHandler(IRONode<Boolean> selectedNode, IAdjustableNode<Double> startDistanceNode,
				IAdjustableNode<Double> endDistanceNode, IRONode<Double> minDistanceNode,
				IRONode<Double> maxDistanceNode, IRONode<Boolean> distanceEditableNode,
				IAdjustableNode<Double> startDepthNode, IAdjustableNode<Double> endDepthNode,
				IRONode<Double> minDepthNode, IRONode<Double> maxDepthNode, IRONode<Boolean> depthEditableNode) {
			this.selectedNode = selectedNode;
			this.startDistanceNode = startDistanceNode;
			this.endDistanceNode = endDistanceNode;
			this.minDistanceNode = minDistanceNode;
			this.maxDistanceNode = maxDistanceNode;
			this.distanceEditableNode = distanceEditableNode;
			this.startDepthNode = startDepthNode;
			this.endDepthNode = endDepthNode;
			this.minDepthNode = minDepthNode;
			this.maxDepthNode = maxDepthNode;
			this.depthEditableNode = depthEditableNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			// Grabbing the body needs selection and at least one editable dimension, unlike the
			// corner handler, which needs both.
			return selectedNode.getValue() && (distanceEditableNode.getValue() || depthEditableNode.getValue());
		}

		@Override
		public void grab(Point2d mouseRef, AffineTransform parentWorldTransform) {
			// Only editable dimensions get a length and ratio; the others stay NaN, and drag
			// leaves them unchanged.
			if (distanceEditableNode.getValue()) {
				lengthDistance = endDistanceNode.getValue() - startDistanceNode.getValue();
				// The ratio is the pointer's fractional position along the distance span. For
				// example, start 0, end 40 and pointer at 30 give length 40 and ratio 0.75.
				alphaDistance = lengthDistance == 0 ? 0d : (mouseRef.getX() - startDistanceNode.getValue()) / lengthDistance;
			}
			if (depthEditableNode.getValue()) {
				lengthDepth = endDepthNode.getValue() - startDepthNode.getValue();
				// The ratio records where the mouse sits inside the gate so that drag keeps that
				// spot under the cursor. For example, start 10, end 30 and mouse at 15 give a
				// length of 20 and a ratio of 0.25. If start equals end, the ratio is 0.
				alphaDepth = lengthDepth == 0 ? 0d : (mouseRef.getY() - startDepthNode.getValue()) / lengthDepth;
			}
		}

		/**
		 * Recomputes each grabbed dimension so that the recorded fractional spot stays under the
		 * pointer, then moves it back inside its limits while keeping its length.
		 */
		@Override
		public void drag(Point2d newPos) {
			// Move distance positions
			if (!Double.isNaN(alphaDistance)) {
				// With ratio 0.75, length 40 and pointer x 50, new start = 50 - 30 = 20 and new
				// end = 60.
				double newStartDistance = newPos.getX() - alphaDistance * lengthDistance;
				double newEndDistance = newStartDistance + lengthDistance;

				final double minDistance = minDistanceNode.getValue().doubleValue();
				final double maxDistance = maxDistanceNode.getValue().doubleValue();
				// The minimum is checked first. Below it, start is pinned to the minimum and end
				// becomes minimum plus length; otherwise an end above the maximum pins end to the
				// maximum and shifts start back by the length.
				if (newStartDistance < minDistance) {
					newStartDistance = minDistance;
					newEndDistance = minDistance + lengthDistance;
				} else if (newEndDistance > maxDistance) {
					newStartDistance = maxDistance - lengthDistance;
					newEndDistance = maxDistance;
				}
				// Provisional values only; nothing is committed until release.
				startDistanceNode.adjust(newStartDistance);
				endDistanceNode.adjust(newEndDistance);
			}

			// Move depth positions
			if (!Double.isNaN(alphaDepth)) {
				// Same computation as for distance, applied to the pointer's y with the depth
				// ratio and length recorded at grab.
				double newStartDepth = newPos.getY() - alphaDepth * lengthDepth;
				double newEndDepth = newStartDepth + lengthDepth;

				final double minDepth = minDepthNode.getValue().doubleValue();
				final double maxDepth = maxDepthNode.getValue().doubleValue();
				if (newStartDepth < minDepth) {
					newStartDepth = minDepth;
					newEndDepth = minDepth + lengthDepth;
				} else if (newEndDepth > maxDepth) {
					newStartDepth = maxDepth - lengthDepth;
					newEndDepth = maxDepth;
				}
				startDepthNode.adjust(newStartDepth);
				endDepthNode.adjust(newEndDepth);
			}
		}

		/**
		 * Commits exactly the dimensions that had a ratio at grab, grouping the commits of both
		 * nodes in one transaction. It then clears the cached lengths and ratios so a later grab
		 * cannot reuse them.
		 */
		@Override
		public void release() {
			// Persist properties
			if (!Double.isNaN(alphaDistance) && !Double.isNaN(alphaDepth)) {
				NodeBinding.runTransaction(() -> {
					startDistanceNode.commitAdjustment();
					endDistanceNode.commitAdjustment();
					startDepthNode.commitAdjustment();
					endDepthNode.commitAdjustment();
				}, new ITransactional[] { startDistanceNode, endDistanceNode, startDepthNode, endDepthNode });
			} else if (!Double.isNaN(alphaDistance)) {
				NodeBinding.runTransaction(() -> {
					startDistanceNode.commitAdjustment();
					endDistanceNode.commitAdjustment();
				}, new ITransactional[] { startDistanceNode, endDistanceNode });
			} else if (!Double.isNaN(alphaDepth)) {
				NodeBinding.runTransaction(() -> {
					startDepthNode.commitAdjustment();
					endDepthNode.commitAdjustment();
				}, new ITransactional[] { startDepthNode, endDepthNode });
			}

			// Clear cache
			alphaDistance = Double.NaN;
			lengthDistance = Double.NaN;
			alphaDepth = Double.NaN;
			lengthDepth = Double.NaN;
		}
	}

	/**
	 * Moves a single distance bound to the pointer's x, so no state is needed between grab and
	 * drag.
	 */
	private static class DistanceGrabHandler implements IGrObjGrabHandler {
		private final INode<Boolean> selectedNode;
		private final IAdjustableNode<Double> distanceNode;
		private final IRONode<Double> minDistanceNode;
		private final IRONode<Double> maxDistanceNode;
		private final IRONode<Boolean> distanceEditableNode;

		public DistanceGrabHandler(INode<Boolean> selectedNode, IAdjustableNode<Double> distanceNode,
				IRONode<Double> minDistanceNode, IRONode<Double> maxDistanceNode, IRONode<Boolean> distanceEditableNode) {
			this.selectedNode = selectedNode;
			this.distanceNode = distanceNode;
			this.minDistanceNode = minDistanceNode;
			this.maxDistanceNode = maxDistanceNode;
			this.distanceEditableNode = distanceEditableNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			// Requires selection and editable distance; depth editability does not matter here.
			return selectedNode.getValue() && distanceEditableNode.getValue();
		}

		@Override
		public void grab(Point2d mouseRef, AffineTransform parentWorldTransform) {
			// nothing to do
		}

		@Override
		public void drag(Point2d newPos) {
			// Absolute placement: with limits 0 and 50, a pointer at x = 63 sets 50 and x = -4
			// sets 0. For axes, one of the limits is the opposite bound.
			final double value = MathUtil.clamp(newPos.getX(), minDistanceNode.getValue().doubleValue(),
					maxDistanceNode.getValue().doubleValue());
			distanceNode.adjust(value);
		}

		@Override
		public void release() {
			// Commits one node directly, without a transaction, since only one value changed.
			distanceNode.commitAdjustment();
		}
	}

	/**
	 * Moves a single depth bound to the pointer's y; it mirrors the distance handler on the other
	 * axis.
	 */
	private static class DepthGrabHandler implements IGrObjGrabHandler {
		private final IRONode<Boolean> selectedNode;
		private final IAdjustableNode<Double> depthNode;
		private final IRONode<Double> minDepthNode;
		private final IRONode<Double> maxDepthNode;
		private final IRONode<Boolean> depthEditableNode;

		public DepthGrabHandler(IRONode<Boolean> selectedNode, IAdjustableNode<Double> depthNode,
				IRONode<Double> minDepthNode, IRONode<Double> maxDepthNode, IRONode<Boolean> depthEditableNode) {
			this.selectedNode = selectedNode;
			this.depthNode = depthNode;
			this.minDepthNode = minDepthNode;
			this.maxDepthNode = maxDepthNode;
			this.depthEditableNode = depthEditableNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return selectedNode.getValue() && depthEditableNode.getValue();
		}

		@Override
		public void grab(Point2d mouseRef, AffineTransform parentWorldTransform) {
			// nothing to do
		}

		@Override
		public void drag(Point2d newPos) {
			// The pointer y is clamped between the depth limits given at construction, one of
			// which is the opposite depth bound.
			final double value = MathUtil.clamp(newPos.getY(), minDepthNode.getValue().doubleValue(),
					maxDepthNode.getValue().doubleValue());
			depthNode.adjust(value);
		}

		@Override
		public void release() {
			depthNode.commitAdjustment();
		}
	}

	/**
	 * Corner handler: moves one distance bound and one depth bound to the pointer, each clamped on
	 * its own.
	 */
	private static class DistanceAndDepthGrabHandler implements IGrObjGrabHandler {
		private final IRONode<Boolean> selectedNode;
		private final IAdjustableNode<Double> distanceNode;
		private final IRONode<Double> minDistanceNode;
		private final IRONode<Double> maxDistanceNode;
		private final IRONode<Boolean> distanceEditableNode;
		private final IAdjustableNode<Double> depthNode;
		private final IRONode<Double> minDepthNode;
		private final IRONode<Double> maxDepthNode;
		private final IRONode<Boolean> depthEditableNode;

		public DistanceAndDepthGrabHandler(IRONode<Boolean> selectedNode, IAdjustableNode<Double> distanceNode,
				IRONode<Double> minDistanceNode, IRONode<Double> maxDistanceNode, IRONode<Boolean> distanceEditableNode,
				IAdjustableNode<Double> depthNode, IRONode<Double> minDepthNode, IRONode<Double> maxDepthNode,
				IRONode<Boolean> depthEditableNode) {
			this.selectedNode = selectedNode;
			this.distanceNode = distanceNode;
			this.minDistanceNode = minDistanceNode;
			this.maxDistanceNode = maxDistanceNode;
			this.distanceEditableNode = distanceEditableNode;
			this.depthNode = depthNode;
			this.minDepthNode = minDepthNode;
			this.maxDepthNode = maxDepthNode;
			this.depthEditableNode = depthEditableNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			// Both dimensions must be editable, so corners cannot be dragged when only one
			// dimension is editable, even though the axes and polygon can.
			return selectedNode.getValue() && distanceEditableNode.getValue() && depthEditableNode.getValue();
		}

		@Override
		public void grab(Point2d mouseRef, AffineTransform parentWorldTransform) {
			// nothing to do
		}

		@Override
		public void drag(Point2d newPos) {
			// x and y are clamped independently: with distance limits 0 to 50 and depth limits 10
			// to 30, pointer (60, 5) sets distance 50 and depth 10.
			final double distance = MathUtil.clamp(newPos.getX(), minDistanceNode.getValue().doubleValue(),
					maxDistanceNode.getValue().doubleValue());
			distanceNode.adjust(distance);

			final double depth = MathUtil.clamp(newPos.getY(), minDepthNode.getValue().doubleValue(),
					maxDepthNode.getValue().doubleValue());
			depthNode.adjust(depth);
		}

		@Override
		public void release() {
			// Group the 2 properties in one single modification
			NodeBinding.runTransaction(() -> {
				distanceNode.commitAdjustment();
				depthNode.commitAdjustment();
			}, new ITransactional[] { distanceNode, depthNode });
		}
	}
}
