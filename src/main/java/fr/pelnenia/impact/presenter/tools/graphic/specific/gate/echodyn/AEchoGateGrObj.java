/*
 * Draws an editable gate as a horizontal segment whose x runs from start to end at a height equal
 * to the threshold. A dotted copy of the segment is drawn at the floating minimum threshold.
 * Dotted guide lines run vertically through each end and horizontally through the left end.
 * Derived values flow SegmentNode to PointNode to AxisNode, so moving start, end or threshold
 * repositions every line. Grab handlers clamp the cursor to the min/max nodes and call adjust
 * while dragging, then commitAdjustment on release. releaseResources closes the twelve compute
 * nodes that the constructor builds.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OpacityColorNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.SegmentGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public abstract class AEchoGateGrObj extends CaptureContainerGrObj {
	private final IRONode<Segment2d> segmentNode;
	private final IRONode<Segment2d> segmentFloatingNode;
	private final IRONode<Point2d> pointLeftNode;
	private final IRONode<Point2d> pointRightNode;
	private final IRONode<Droite2d> axisUpNode;
	private final IRONode<Droite2d> axisLeftNode;
	private final IRONode<Droite2d> axisRightNode;
	private final IRONode<Double> segmentOpacityNode;
	private final IRONode<Color> segmentColorNode;
	private final INode<Boolean> axisUpVisibleNode;
	private final INode<Boolean> axisLeftVisibleNode;
	private final INode<Boolean> axisRightVisibleNode;
	
	public AEchoGateGrObj(IRONode<Boolean> visibleNode, IRONode<Boolean> selectableNode,
			INode<Boolean> selectedNode,IRONode<Color> colorNode, IRONode<Double>  minValueNode, IRONode<Double>  maxValueNode, 
			IRONode<Boolean> distanceEditableNode, IRONode<Double> minThresholdNode, IRONode<Double>  maxThresholdNode,
			IRONode<Boolean> thresholdEditableNode,IAdjustableNode<Double> startNode, IAdjustableNode<Double> endNode,
			IAdjustableNode<Double> thresholdNode, IRONode<Double> minFloatingThresholdNode) {
		super(visibleNode);
	
		// Creation des noeuds de calcul
		segmentNode = new SegmentNode(startNode, endNode, thresholdNode);
		// This segment uses the same start and end as the main segment but takes its height from
		// minFloatingThresholdNode, and it is drawn with a dotted stroke of width 3.
		segmentFloatingNode = new SegmentNode(startNode, endNode, minFloatingThresholdNode);
		// Alpha 0 and 1 pick the two end points of the main segment, and the guide lines below are
		// anchored on them.
		pointLeftNode = new PointNode(segmentNode, 0d);
		pointRightNode = new PointNode(segmentNode, 1d);

		// cos 1 gives direction (1, 0), a horizontal line through the left point, so it marks the
		// threshold height. cos 0 gives (0, 1), a vertical line through an end point.
		axisUpNode = new AxisNode(pointLeftNode, 1d);
		axisLeftNode= new AxisNode(pointLeftNode, 0d);
		axisRightNode = new AxisNode(pointRightNode, 0d);
		// Opacity is 0.5 while unselected and 1.0 while selected, and it is combined with the base
		// color for both segments.
		segmentOpacityNode = new SwitchedNode<Boolean,Double>(Double.class, selectedNode) {
			
			{
				addRefNode(Boolean.FALSE, NodeFactory.getInstance().createExternalNode(0.5));
				addRefNode(Boolean.TRUE, NodeFactory.getInstance().createExternalNode(1.0));
			}
		};
		segmentColorNode = new OpacityColorNode(colorNode,segmentOpacityNode);
		// The threshold guide shows only when the gate is visible, selected and
		// threshold-editable. The two end guides need distance-editable instead.
		axisUpVisibleNode =  new BooleanAndNode(visibleNode, selectedNode, thresholdEditableNode);
		axisLeftVisibleNode = new BooleanAndNode(visibleNode, selectedNode, distanceEditableNode);
		axisRightVisibleNode = new BooleanAndNode(visibleNode, selectedNode, distanceEditableNode);
		
		//Creation des Stroke
		ANode strokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke((float)3));
		ANode axisStrokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke((float)1));
		ANode floatingStrokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke((float)3));
		
		//Ajout du segment de portee
		SegmentGrObj segmentGrObj = new SegmentGrObj(segmentNode, segmentColorNode, null, 
				strokeNode,visibleNode);
		
		{
			segmentGrObj.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));
			// Dragging the body of the segment can move start and end together, the threshold, or
			// both, depending on the editable flags.
			segmentGrObj.setGrabHandler(new SegmentGrabHandler(startNode, endNode, thresholdNode, minValueNode, maxValueNode,
					minThresholdNode, maxThresholdNode, distanceEditableNode, thresholdEditableNode,selectedNode));
		}
		
		addSubGrObj(segmentGrObj,NodeFactory.getInstance().createExternalNode(2, false));
		addSubGrObj(new SegmentGrObj(segmentFloatingNode, segmentColorNode, null, 
				floatingStrokeNode,visibleNode));
		// The guide lines keep the plain color node, so they do not fade with selection the way
		// the segments do.
		AxisGrObj axisUpGrObj = new AxisGrObj(axisUpNode, colorNode, axisStrokeNode, axisUpVisibleNode);
		axisUpGrObj.setGrabHandler(new ThresholdGrabHandler(thresholdNode, minThresholdNode, maxThresholdNode));
		addSubGrObj(axisUpGrObj,
				NodeFactory.getInstance().createExternalNode(1, false));
		AxisGrObj axisLeftGrObj = new AxisGrObj(axisLeftNode,colorNode, axisStrokeNode,axisLeftVisibleNode);
		// The left vertical guide moves only the start, and the right one below moves only the
		// end. Each is clamped against the other so start never passes end.
		axisLeftGrObj.setGrabHandler(new StartGrabHandler(startNode, endNode, minValueNode, maxValueNode));
		addSubGrObj(axisLeftGrObj,
				NodeFactory.getInstance().createExternalNode(1, false));
		AxisGrObj axisRightGrObj = new AxisGrObj(axisRightNode,colorNode, axisStrokeNode,axisRightVisibleNode);
		axisRightGrObj.setGrabHandler(new EndGrabHandler(endNode, startNode, minValueNode, maxValueNode));
		addSubGrObj(axisRightGrObj,
				NodeFactory.getInstance().createExternalNode(1, false));
	}

	@Override
	public void releaseResources() {
		segmentNode.close();
		segmentFloatingNode.close();
		pointLeftNode.close();
		pointRightNode.close();
		axisUpNode.close();
		axisLeftNode.close();
		axisRightNode.close();
		segmentOpacityNode.close();
		segmentColorNode.close();
		axisUpVisibleNode.close();
		axisLeftVisibleNode.close();
		axisRightVisibleNode.close();
	}
	
	/**
	 * Turns a point into a line through that point. The direction vector is (cos, 1 - cos), so the
	 * two values used here, 0 and 1, give vertical and horizontal lines.
	 */
	public static class AxisNode extends AComputeNode<Droite2d> {
		private final IRONode<Point2d> pointNode;
		private final double cos;

		public AxisNode(final IRONode<Point2d> pointNode, final double cos) {
			super(Droite2d.class, pointNode);
			this.pointNode = pointNode;
			this.cos = cos;
		}

		@Override
		public Droite2d computePropertyValue() {
			final Point2d value = pointNode.getValue();
			// A null point, for example when an input of the segment has no value yet, yields no
			// line rather than failing.
			if (value == null) {
				return null;
			} else {
				return new Droite2d(new Vector2d(cos, 1d - cos), value);		
			}
		}
	}

	/**
	 * @brief Node de calcul du segment representant la portee
	 *
	 */
	public static class SegmentNode extends AComputeNode<Segment2d> {
		private final IRONode<Double> startXNode;
		private final IRONode<Double> endXNode;
		private final IRONode<Double> thresholdNode;

		public SegmentNode(final IRONode<Double>startXNode, final IRONode<Double> endXNode, 
				final IRONode<Double> thresholdNode) {
			super(Segment2d.class, startXNode, endXNode, thresholdNode);
			this.startXNode = startXNode;
			this.endXNode = endXNode;
			this.thresholdNode = thresholdNode;
		}

		@Override
		public Segment2d computePropertyValue() {
			final Double start = startXNode.getValue();
			final Double end = endXNode.getValue();
			final Double value = thresholdNode.getValue();
			// If any of the three inputs has no value the segment is null, which PointNode and
			// AxisNode pass on as null.
			if (start == null || end == null || value == null) {
				return null;
			}
			// Both end points share the threshold as y, so the segment is always horizontal.
			// Example: start 10, end 30, threshold 5 gives (10,5)-(30,5).
			return new Segment2d(new Point2d(start, value), new Point2d(end, value));
		}
	}
	
	/**
	 * @brief Node de calcul des extremites du segment representant la portee
	 *
	 */
	private static class PointNode extends AComputeNode<Point2d> {
		private final IRONode<Segment2d> segmentNode;
		private final double alpha;

		public PointNode(final IRONode<Segment2d>segmentNode, final double alpha) {
			super(Point2d.class, segmentNode);
			this.segmentNode = segmentNode;
			this.alpha = alpha;
		}

		@Override
		public Point2d computePropertyValue() {
			final Segment2d value = segmentNode.getValue();
			if (value == null) {
				return null;
			}
			// The barycentre with weights (1 - alpha, alpha) sums to 1, so alpha 0 and 1 return
			// the segment's two end points.
			return value.getBarycentre(1d - alpha, alpha);
		}
	}
		
	private static class StartGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> startXNode;
		private final IRONode<Double> endXNode;
		private final IRONode<Double> minXNode;
		private final IRONode<Double> maxXNode;
		
		public StartGrabHandler(IAdjustableNode<Double> startXNode, IRONode<Double> endXNode,
				IRONode<Double> minXNode, IRONode<Double> maxXNode) {
			this.startXNode = startXNode;
			this.endXNode = endXNode;
			this.minXNode = minXNode;
			this.maxXNode = maxXNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		@Override
		public void grab(Point2d point, AffineTransform graphicsTransform) {
		}

		@Override
		public void drag(Point2d point) {
			//Recuperer min et max
			final double min = minXNode.getValue();
			// The upper bound is the smaller of the current end and the global max, so start can
			// reach end but not pass it. Example: min 0, end 30, max 50, cursor x 40 gives start
			// 30.
			final double max = Math.min(endXNode.getValue(), maxXNode.getValue());
			final double value = point.getX();
			// The min test runs first, so if min exceeds the upper bound the start is set to min.
			if (value < min) {
				startXNode.adjust(min);
			} else if (value > max) {
				startXNode.adjust(max);
			} else {
				startXNode.adjust(value);
			}
		}

		@Override
		public void release() {
			startXNode.commitAdjustment();
		}

	}
	private static class EndGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> endXNode;
		private final IRONode<Double> startXNode;
		private final IRONode<Double> minXNode;
		private final IRONode<Double> maxXNode;
		
		public EndGrabHandler(IAdjustableNode<Double> endXNode, IRONode<Double> startXNode,
				IRONode<Double> minXNode, IRONode<Double> maxXNode) {
			this.endXNode = endXNode;
			this.startXNode = startXNode;
			this.minXNode = minXNode;
			this.maxXNode = maxXNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		@Override
		public void grab(Point2d point, AffineTransform graphicsTransform) {
		}

		@Override
		public void drag(Point2d point) {
			//Recuperer min et max
			final double min = Math.max(startXNode.getValue(), minXNode.getValue());
			final double max = maxXNode.getValue();
			//Recuperer la position du curseur
			final double value = point.getX();
			if (value < min) {
				endXNode.adjust(min);
			} else if (value > max) {
				endXNode.adjust(max);
			} else {
				endXNode.adjust(value);
			}
		}

		@Override
		public void release() {
			endXNode.commitAdjustment();
		}

	}
	
	private static class ThresholdGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> thresholdNode;
		private final IRONode<Double> minThresholdNode;
		private final IRONode<Double> maxThresholdNode;
		
		public ThresholdGrabHandler(IAdjustableNode<Double> adjustableNode, IRONode<Double> minThresholdNode,
				IRONode<Double> maxThresholdNode) {
			this.thresholdNode = adjustableNode;
			this.minThresholdNode = minThresholdNode;
			this.maxThresholdNode = maxThresholdNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			return true;
		}

		@Override
		public void grab(Point2d point, AffineTransform graphicsTransform) {
		}

		@Override
		public void drag(Point2d point) {
			//Recuperer min et max seuils
			final double min = minThresholdNode.getValue();
			final double max = maxThresholdNode.getValue();
			// Only the cursor's y matters, since the threshold is the height of the horizontal
			// line.
			final double value = point.getY();
			if (value < min) {
				thresholdNode.adjust(min);
			} else if (value > max) {
				thresholdNode.adjust(max);
			} else {
				thresholdNode.adjust(value);
			}
		}

		@Override
		public void release() {
			thresholdNode.commitAdjustment();
		}

	}
	
	private static class SegmentGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> startNode;
		private final IAdjustableNode<Double> endNode;
		private final IAdjustableNode<Double> thresholdNode;
		private final IRONode<Double> minNode;
		private final IRONode<Double> maxNode;
		private final IRONode<Double> minThresholdNode;
		private final IRONode<Double> maxThresholdNode;
		private final IRONode<Boolean> thresholdEditableNode;
		private final IRONode<Boolean> distanceEditableNode;
		private final IRONode<Boolean> selectedNode;
		/**
		 * Both values are set in grab and reset to NaN in release. Drag reads them to keep the
		 * grabbed point of the segment under the cursor.
		 */
		private double alphaCapture = Double.NaN;
		private double lengthCapture = Double.NaN;
		
		public SegmentGrabHandler(IAdjustableNode<Double> startNode, IAdjustableNode<Double> endNode,
				IAdjustableNode<Double> thresholdNode, 
				IRONode<Double> minNode, IRONode<Double> maxNode,
				IRONode<Double> minThresholdNode, IRONode<Double> maxThresholdNode, 
				IRONode<Boolean> distanceEditableNode, IRONode<Boolean> thresoldEditableNode,
				INode<Boolean> selectedNode) {
			this.startNode = startNode;
			this.endNode = endNode;
			this.thresholdNode = thresholdNode;
			this.minNode = minNode;
			this.maxNode = maxNode;
			this.minThresholdNode = minThresholdNode;
			this.maxThresholdNode = maxThresholdNode;
			this.distanceEditableNode = distanceEditableNode;
			this.thresholdEditableNode = thresoldEditableNode;
			this.selectedNode = selectedNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
			// A drag on the segment starts only when it is selected and at least one of the
			// distance or threshold flags allows editing.
			return (thresholdEditableNode.getValue() || 
					distanceEditableNode.getValue()) && 
					selectedNode.getValue();
		}

		/**
		 * Records the grab position as a fraction of the gate length, so dragging keeps the same
		 * point of the segment under the cursor. Example: start 10, end 30, grab at x=15 gives
		 * length 20 and alpha 0.25. If start equals end, the length is 0 and alpha is taken
		 * as 0.
		 */
		@Override
		public void grab(Point2d point, AffineTransform graphicsTransform) {
			lengthCapture = endNode.getValue() - startNode.getValue();
			alphaCapture = lengthCapture == 0d ? 0d
					: (point.getX() - startNode.getValue()) / lengthCapture;
		}

		@Override
		public void drag(Point2d point) {
			if (distanceEditableNode.getValue()) {
				//Recuperer min et max
				final double min = minNode.getValue();
				final double max = maxNode.getValue();
				// Start and end are rebuilt around the cursor from the captured fraction and
				// length. Example: alpha 0.25, length 20, cursor x 40 gives start 35 and end 55.
				double start=point.getX() - alphaCapture * lengthCapture;
				double end=point.getX() + (1d - alphaCapture) * lengthCapture;
				// Clamping shifts the whole segment and keeps its length. Continuing the example
				// with max 50, the end 55 is too far, so start becomes 30 and end 50. The start
				// test runs first, so if the length exceeds max - min, start is pinned to min.
				if(start < min){
					startNode.adjust(min);
					endNode.adjust(min + lengthCapture);
				}else if (end > max){
					startNode.adjust(max - lengthCapture);
					endNode.adjust(max);
				} else {
					startNode.adjust(start);
					endNode.adjust(end);
				}
			}
			// This test is separate from the distance one, so one drag can move the segment both
			// sideways and vertically.
			if (thresholdEditableNode.getValue()) {
				//Recuperer min et max
				final double min = minThresholdNode.getValue();
				final double max = maxThresholdNode.getValue();
				final double value = point.getY();
				if (value < min){
					thresholdNode.adjust(min);
				} else if (value > max) {
					thresholdNode.adjust(max);
				} else {
					thresholdNode.adjust(value);
				}
			}
		}

		@Override
		public void release() {
			// The commits depend on the flags read at release time. Pending adjustments of two or
			// three nodes are committed inside one NodeBinding transaction over exactly those
			// nodes.
			if(distanceEditableNode.getValue() && thresholdEditableNode.getValue()) {
				NodeBinding.runTransaction(() -> {
					startNode.commitAdjustment();
					endNode.commitAdjustment();
					thresholdNode.commitAdjustment();
				}, new ITransactional[]{startNode, endNode, thresholdNode});
			} else if(distanceEditableNode.getValue()) {
				NodeBinding.runTransaction(() -> {
					startNode.commitAdjustment();
					endNode.commitAdjustment();
				}, new ITransactional[]{startNode, endNode});
			}else if(thresholdEditableNode.getValue()) {
				thresholdNode.commitAdjustment();
			}
			
			// Resetting to NaN means a drag without a new grab produces NaN positions instead of
			// reusing the previous gesture's capture.
			alphaCapture = Double.NaN;
			lengthCapture = Double.NaN;
		}
	}

}
