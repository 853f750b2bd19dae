/*
 * Builds an interactive A-Scan gate display from nodes given by a provider. The start time, end
 * time and threshold are wrapped in adjustable nodes, and compute nodes derive segments, end
 * points and lines from them. The graphic sub-objects draw these derived values. Grab handlers
 * change the wrapped values with adjust while dragging and call commitAdjustment on release.
 * Visibility nodes combine gate visibility, threshold visibility, signal form, selection and
 * editability, and releaseResources closes the compute nodes held in fields.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.ConvertedAdjustableNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OpacityColorNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.presenter.converter.NegationConverter;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.AxisGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.SegmentGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Graphic object that displays a gate for amplitude view (A-Scan).
 * 
 * The gate is drawn as an up threshold segment and a down (negated) threshold segment between the
 * gate start and end times, each with a dotted floating threshold segment.
 * When the gate is selected and editable, axes allow to drag the thresholds and the start and end times.
 *
 */
public class AScanGateGrObj extends CaptureContainerGrObj {
	

	/**
	 * True only when the gate and the negative threshold are visible and the signal form is WAVE;
	 * it drives both the solid and dotted down segments and feeds axisDownVisibleNode.
	 */
	private final INode<Boolean> segmentDownVisibleNode;
	private final INode<Boolean> axisDownVisibleNode;

	/**
	 * True when the gate is visible and either the positive threshold is visible or, outside WAVE
	 * form, the negative one is; it drives both up segments and feeds axisUpVisibleNode.
	 */
	private final INode<Boolean> segmentUpVisibleNode;
	private final INode<Boolean> axisUpVisibleNode;

	/**
	 * Unlike the threshold axes, these depend on the gate visibility directly rather than on a
	 * segment visibility, and on time editability instead of threshold editability.
	 */
	private final IRONode<Boolean> axisLeftVisibleNode;
	private final IRONode<Boolean> axisRightVisibleNode;

	/**
	 * Resolves to 0.5 when the gate is unselected and 1 when selected, and is combined with the
	 * suggested colour in segmentColorNode.
	 */
	private final IRONode<Double> segmentOpacityNode;
	private final IRONode<Color> segmentColorNode;

	/**
	 * Horizontal segments at the threshold level spanning start to end time; each is null when an
	 * input is null or start exceeds end, and that null propagates to the points and axes built on
	 * it.
	 */
	private final IRONode<Segment2d> segmentDownNode;
	private final IRONode<Segment2d> segmentUpNode;

	/**
	 * End points of the segments at ratio 0 (left) and 1 (right); the axes below are anchored on
	 * them.
	 */
	private final PointNode pointDownLeftNode;
	private final PointNode pointDownRightNode;
	private final PointNode pointUpLeftNode;
	private final PointNode pointUpRightNode;
	/**
	 * The up and down axes are horizontal lines through the left points, while the left and right
	 * axes are vertical lines through the ends of the up segment.
	 */
	private final AxisNode axisUpNode;
	private final AxisNode axisDownNode;
	private final AxisNode axisLeftNode;
	private final AxisNode axisRightNode;

	/**
	 * Builds the nodes in dependency order (wrapped values, then derived values, then visibility
	 * and style) because each graphic object and handler takes already built nodes as arguments.
	 */
	public AScanGateGrObj(IAScanGateGrObjNodeProvider gateGrObjNodeProvider, IRONode<EnumSignalForm> signalFormNdProvider, IRONode<Boolean> gateVisibleNode) {
		// Negates values, used for the down threshold.
		@SuppressWarnings("unchecked")
		ANode<NegationConverter> negationNode = NodeFactory.getInstance().createExternalNode(NegationConverter.get());
		
		// Create node coming from gateGrObjNodeProvider.
		@SuppressWarnings("unchecked")
		AdjustableNode<Double> startTimeNd = new AdjustableNode<Double>(gateGrObjNodeProvider.getStartTimeNode());
		
		// Shared by both segments, both floating segments and all grab handlers that move time, so
		// one drag moves every element that depends on the end time.
		@SuppressWarnings("unchecked")
		AdjustableNode<Double> endTimeNd = new AdjustableNode<Double>(gateGrObjNodeProvider.getEndTimeNode());
		
		// Single threshold value behind the up segment, the up axis and, through negation, the
		// down segment.
		@SuppressWarnings("unchecked")
		AdjustableNode<Double> thresholdNd = new AdjustableNode<Double>(gateGrObjNodeProvider.getThresholdNode());
		
		// Reads the threshold through the negation converter, so a threshold of 40 places the down
		// segment at -40.
		@SuppressWarnings("unchecked")
		ConvertedAdjustableNode<Double, Double> negatedThresholdNd = new ConvertedAdjustableNode<Double, Double>(Double.class, thresholdNd, negationNode);
		
		// Floating level is the threshold times the provider's minimum floating value, e.g. 40
		// times 0.5 gives 20 for the up dotted line, and negation gives -20 for the down dotted
		// line.
		PositiveMinFloatingThresholdNode positiveMinFloatingThresholdNode = new PositiveMinFloatingThresholdNode(thresholdNd,gateGrObjNodeProvider.getMinFloatingThresholdNode());
		@SuppressWarnings("unchecked")
		ConvertedRONode<Double, Double> negatedFloatingThresholdNd = new ConvertedRONode<Double, Double>(Double.class, positiveMinFloatingThresholdNode, negationNode);
		
		// Min and max time bound where the whole gate may move; the range nodes bound the gate
		// length when one edge is dragged.
		IRONode<Double> minTimeNode = gateGrObjNodeProvider.getMinTimeNode();
		IRONode<Double> maxTimeNode = gateGrObjNodeProvider.getMaxTimeNode();
		IRONode<Double> minTimeRangeNode = gateGrObjNodeProvider.getMinTimeRangeNode();
		IRONode<Double> maxTimeRangeNode = gateGrObjNodeProvider.getMaxTimeRangeNode();
		IRONode<Double> minThresholdNode = gateGrObjNodeProvider.getMinThresholdNode();
		IRONode<Double> maxThresholdNode = gateGrObjNodeProvider.getMaxThresholdNode();

		// Negating the bounds swaps their roles: with thresholds from 0 to 100, the down threshold
		// spans -100 to 0, so the negated max is the lower bound, as passed to the down handlers.
		@SuppressWarnings("unchecked")
		ConvertedRONode<Double, Double> negatedMaxThresholdNode = new ConvertedRONode<Double, Double>(Double.class, maxThresholdNode, negationNode);
		
		@SuppressWarnings("unchecked")
		ConvertedRONode<Double, Double> negatedMinThresholdNode = new ConvertedRONode<Double, Double>(Double.class, minThresholdNode, negationNode);

		// Create visibilities nodes.
		IRONode<Boolean> positiveThresholdVisibilityNd = gateGrObjNodeProvider.getPositiveThresholdVisibilityNode();
		IRONode<Boolean> negativeThresholdVisibilityNd = gateGrObjNodeProvider.getNegativeThresholdVisibilityNode();
		IRONode<Boolean> timeEditableNd = gateGrObjNodeProvider.getTimeEditableNode();
		IRONode<Boolean> thresoldEditableNd = gateGrObjNodeProvider.getThresoldEditableNode();

		// One selection node drives the click handlers, the opacity, every axis visibility and the
		// segment grab enabling.
		INode<Boolean> selectedNd = gateGrObjNodeProvider.getSelectedNode();
		IRONode<Boolean> selectableNd = gateGrObjNodeProvider.getSelectableNode();

		IRONode<Color> sugestedColor = gateGrObjNodeProvider.getColorNode();

		// Both threshold axes are visible only when their segment is visible, the gate is selected
		// and thresholds are editable.
		segmentDownVisibleNode = new ThresholdDownVisibilityNode(gateVisibleNode, negativeThresholdVisibilityNd, signalFormNdProvider);
		axisDownVisibleNode = new AxisVisibilityNode(segmentDownVisibleNode, selectedNd, thresoldEditableNd);

		// The up visibility also takes the negative visibility node, so outside WAVE form the up
		// segment is shown when only negative visibility is set.
		segmentUpVisibleNode = new ThresholdUpVisibilityNode(gateVisibleNode, positiveThresholdVisibilityNd, negativeThresholdVisibilityNd, signalFormNdProvider);
		axisUpVisibleNode = new AxisVisibilityNode(segmentUpVisibleNode, selectedNd, thresoldEditableNd);

		// Left and right get separate node instances with the same inputs; both are closed in
		// releaseResources.
		axisLeftVisibleNode = new AxisVisibilityNode(gateVisibleNode, selectedNd, timeEditableNd);
		axisRightVisibleNode = new AxisVisibilityNode(gateVisibleNode, selectedNd, timeEditableNd);

		// Both solid segments share start and end, so they always span the same times and differ
		// only in their level.
		segmentUpNode = new SegmentNode(startTimeNd, endTimeNd, thresholdNd);
		segmentDownNode = new SegmentNode(startTimeNd, endTimeNd, negatedThresholdNd);
		// Ratio 0 gives the segment start and 1 its end, via the barycentre in PointNode.
		pointUpLeftNode = new  PointNode(segmentUpNode, 0.);
		pointUpRightNode = new PointNode(segmentUpNode, 1.);
		pointDownLeftNode = new PointNode(segmentDownNode, 0.);
		pointDownRightNode = new PointNode(segmentDownNode, 1.);
		// A cos of 1 gives direction (1, 0), a horizontal line, and a cos of 0 gives (0, 1), a
		// vertical line; the left and right axes both use up-segment points, so they follow the up
		// segment's times.
		axisUpNode = new AxisNode(pointUpLeftNode, 1.);
		axisDownNode = new AxisNode(pointDownLeftNode, 1.);
		axisLeftNode = new AxisNode(pointUpLeftNode, 0.);
		axisRightNode = new AxisNode(pointUpRightNode, 0.);

		// Create visual properties nodes.
		segmentOpacityNode = new SwitchedNode<Boolean, Double>(Double.class, selectedNd){{
			this.addRefNode(Boolean.FALSE, NodeFactory.getInstance().<Double> createExternalNode(0.5));
			this.addRefNode(Boolean.TRUE, NodeFactory.getInstance().<Double> createExternalNode(1.));
		}};
		// Threshold segments use this faded colour, while the axes use the suggested colour
		// directly, unaffected by opacity.
		segmentColorNode = new OpacityColorNode(sugestedColor, segmentOpacityNode);
		@SuppressWarnings("unchecked")
		ANode<Stroke> solidStrokeNode = (ANode<Stroke>) NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(3.f));
		@SuppressWarnings("unchecked")
		ANode<Stroke> dottedThinStrokeNode = (ANode<Stroke>) NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke(1.f));
		@SuppressWarnings("unchecked")
		ANode<Stroke> dottedStrokeNode = (ANode<Stroke>) NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke(3.f));	
		
		// Create threshold down segment graphic object.
		SegmentGrObj segmentDownGrObj = new SegmentGrObj(segmentDownNode, segmentColorNode, null, solidStrokeNode, segmentDownVisibleNode);
		segmentDownGrObj.setClickHandler(new SelectionClickHandler(selectedNd, selectableNd));
		// Bounds are passed as negated max then negated min, matching the handler's min then max
		// parameter order once the sign flip swaps them.
		segmentDownGrObj.setGrabHandler(new SegmentGrabHandler(startTimeNd, endTimeNd, negatedThresholdNd, minTimeNode, maxTimeNode, negatedMaxThresholdNode, negatedMinThresholdNode, thresoldEditableNd, timeEditableNd, selectedNd));
		this.addSubGrObj(segmentDownGrObj, NodeFactory.getInstance().createExternalNode(0));

		// Create threshold up segment graphic object.
		SegmentGrObj segmentUpGrObj = new SegmentGrObj(segmentUpNode, segmentColorNode, null, solidStrokeNode, segmentUpVisibleNode);
		// Clicking either solid segment toggles selection through the same selected and selectable
		// nodes.
		segmentUpGrObj.setClickHandler(new SelectionClickHandler(selectedNd, selectableNd));
		// Up handler moves the raw threshold, bounded directly by min and max threshold.
		segmentUpGrObj.setGrabHandler(new SegmentGrabHandler(startTimeNd, endTimeNd, thresholdNd, minTimeNode, maxTimeNode, minThresholdNode, maxThresholdNode, thresoldEditableNd, timeEditableNd, selectedNd));
		this.addSubGrObj(segmentUpGrObj, NodeFactory.getInstance().createExternalNode(0));
		
		// Create floating threshold down segment graphic object.
		SegmentNode downFloatingSegmentNode = new SegmentNode(startTimeNd, endTimeNd, negatedFloatingThresholdNd);
		addSubGrObj(new SegmentGrObj(downFloatingSegmentNode, segmentColorNode, null, dottedStrokeNode, segmentDownVisibleNode));
		
		// Create floating threshold up segment graphic object.
		SegmentNode upFloatingSegmentNode = new SegmentNode(startTimeNd, endTimeNd, positiveMinFloatingThresholdNode);
		addSubGrObj(new SegmentGrObj(upFloatingSegmentNode, segmentColorNode, null, dottedStrokeNode, segmentUpVisibleNode));

		// Create axis down graphic object.
		AxisGrObj axisDownGrObj = new AxisGrObj(axisDownNode, sugestedColor, dottedThinStrokeNode, axisDownVisibleNode);
		// Dragging the down axis adjusts the negated threshold within the swapped negated bounds.
		axisDownGrObj.setGrabHandler(new ThresholdGrabHandler(negatedThresholdNd, negatedMaxThresholdNode, negatedMinThresholdNode));
		addSubGrObj(axisDownGrObj);

		// Create axis up graphic object.
		AxisGrObj axisUpGrObj = new AxisGrObj(axisUpNode, sugestedColor, dottedThinStrokeNode, axisUpVisibleNode);
		axisUpGrObj.setGrabHandler(new ThresholdGrabHandler(thresholdNd, minThresholdNode, maxThresholdNode));
		addSubGrObj(axisUpGrObj);

		// Create axis left graphic object.
		AxisGrObj axisLeftGrObj = new AxisGrObj(axisLeftNode, sugestedColor, dottedThinStrokeNode, axisLeftVisibleNode);
		// Left axis moves only the start time, within min time and the gate length range, measured
		// against the current end.
		axisLeftGrObj.setGrabHandler(new StartGrabHandler(startTimeNd, endTimeNd, minTimeNode, minTimeRangeNode, maxTimeRangeNode));
		addSubGrObj(axisLeftGrObj);

		// Create axis right graphic object.
		AxisGrObj axisRightGrObj = new AxisGrObj(axisRightNode, sugestedColor, dottedThinStrokeNode, axisRightVisibleNode);
		// Right axis moves only the end time, within max time and the gate length range, measured
		// against the current start.
		axisRightGrObj.setGrabHandler(new EndGrabHandler(endTimeNd, startTimeNd, maxTimeNode, minTimeRangeNode, maxTimeRangeNode));
		addSubGrObj(axisRightGrObj);
	}
	
	/**
	 * Closes each compute node kept in a field after the container has released its own resources.
	 */
	@Override
    public void releaseResources() {
		super.releaseResources();
		segmentDownVisibleNode.close();
		axisDownVisibleNode.close();
		segmentUpVisibleNode.close();
		axisUpVisibleNode.close();
		axisLeftVisibleNode.close();
		axisRightVisibleNode.close();
		segmentOpacityNode.close();
		segmentColorNode.close();
		segmentDownNode.close();
		segmentUpNode.close();
		pointDownLeftNode.close();
		pointDownRightNode.close();
		pointUpLeftNode.close();
		pointUpRightNode.close();
		axisUpNode.close();
		axisDownNode.close();
		axisLeftNode.close();
		axisRightNode.close();
	}

	/**
	 * Computes a segment2d from 3 double inputs.
	 * 
	 *
	 */
	private static class SegmentNode extends AComputeNode<Segment2d> {
		private final IRONode<Double> startNode;
		private final IRONode<Double> endNode;
		private final IRONode<Double> thresholdNode;

		/**
		 * All three inputs are registered as dependencies, so any change of start, end or
		 * threshold recomputes the segment.
		 */
		public SegmentNode(IRONode<Double> startNode, IRONode<Double> endNode, IRONode<Double> thresholdNode) {
			super(Segment2d.class, startNode, endNode, thresholdNode);
			this.startNode = startNode;
			this.endNode = endNode;
			this.thresholdNode = thresholdNode;
		}

		@Override
		public Segment2d computePropertyValue() {
			Double sNdVal = startNode.getValue();
			Double eNdVal = endNode.getValue();
			Double threNdVal = thresholdNode.getValue();
			// With start 10, end 30 and threshold 40 the result runs from (10, 40) to (30, 40);
			// start 30 with end 10 gives null instead.
			if (sNdVal == null ||eNdVal == null ||threNdVal == null){
				return null;
			} else if(sNdVal > eNdVal) {
				return null;
			}
			return new Segment2d(new Point2d(sNdVal, threNdVal), new Point2d(eNdVal, threNdVal));
		}
	}

	/**
	 * Handler used to drag the gate start time, keeping it within the minimum time and the allowed range.
	 *
	 */
	private static class StartGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> startNode;
		private final IRONode<Double> endNode;
		private final IRONode<Double> minTimeNode;
		private final IRONode<Double> minRangeNode;
		private final IRONode<Double> maxRangeNode;

		public StartGrabHandler(IAdjustableNode<Double> startNode, IRONode<Double> endNode, IRONode<Double> minTimeNode,
				IRONode<Double> minRangeNode, IRONode<Double> maxRangeNode) {
			this.startNode = startNode;
			this.endNode = endNode;
			this.minTimeNode = minTimeNode;
			this.minRangeNode = minRangeNode;
			this.maxRangeNode = maxRangeNode;
		}

		/**
		 * Always enabled: unlike SegmentGrabHandler, no selection or editability check happens
		 * here.
		 */
		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifier) {
			return true;
		}

		/**
		 * Nothing is captured on grab, because drag places the start directly at the pointer's X
		 * rather than keeping an offset.
		 */
		@Override
		public void grab(Point2d point, AffineTransform t) {
		}

		@Override
		public void drag(Point2d point) {
			// When end time is at or below min time no start can fit before it, so the drag is
			// ignored; values are unboxed, so a null in any of these nodes raises
			// NullPointerException.
			if (endNode.getValue() <= minTimeNode.getValue()) {
				return;
			}
			// With end 50, max range 30, min range 5 and min time 0 the start is limited to [20,
			// 45]; a pointer at X 10 gives 20.
			double minStartTime = Math.max(endNode.getValue() - maxRangeNode.getValue(), minTimeNode.getValue());
			double maxStartTime = endNode.getValue() - minRangeNode.getValue();
			double newStartTime = point.getX();
			if (newStartTime < minStartTime) {
				startNode.adjust(minStartTime);
			} else if (newStartTime > maxStartTime) {
				startNode.adjust(maxStartTime);
			} else {
				startNode.adjust(newStartTime);
			}
		}

		/**
		 * Only this call commits what the drag adjusted.
		 */
		@Override
		public void release() {
			startNode.commitAdjustment();
		}
	}

	/**
	 * Handler used to drag the gate end time, keeping it within the maximum time and the allowed range.
	 *
	 */
	private static class EndGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> endNode;
		private final IRONode<Double> startNode;
		private final IRONode<Double> maxTimeNode;
		private final IRONode<Double> minRangeNode;
		private final IRONode<Double> maxRangeNode;

		public EndGrabHandler(IAdjustableNode<Double> endNode, IRONode<Double> startNode, IRONode<Double> maxTimeNode,
				IRONode<Double> minRangeNode, IRONode<Double> maxRangeNode) {
			this.endNode = endNode;
			this.startNode = startNode;
			this.maxTimeNode = maxTimeNode;
			this.minRangeNode = minRangeNode;
			this.maxRangeNode = maxRangeNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifier) {
			return true;
		}

		@Override
		public void grab(Point2d point, AffineTransform t) {
		}

		@Override
		public void drag(Point2d point) {
			// Mirrors the start handler: once the start reaches max time no end can fit after it,
			// so the drag is ignored.
			if (startNode.getValue() >= maxTimeNode.getValue()) {
				return;
			}
			// With start 20, min range 5, max range 30 and max time 40 the end is limited to [25,
			// 40]; a pointer at X 60 gives 40.
			double minEndTime = startNode.getValue() + minRangeNode.getValue();
			double maxEndTime = Math.min(startNode.getValue() + maxRangeNode.getValue(), maxTimeNode.getValue());
			double newEndTime = point.getX();
			if (newEndTime < minEndTime) {
				endNode.adjust(minEndTime);
			} else if (newEndTime > maxEndTime) {
				endNode.adjust(maxEndTime);
			} else {
				endNode.adjust(newEndTime);
			}
		}

		@Override
		public void release() {
			endNode.commitAdjustment();
		}
	}

	/**
	 * Handler used to drag a threshold, keeping it between the minimum and maximum thresholds.
	 *
	 */
	private static class ThresholdGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> thresholdNode;
		private final IRONode<Double> minThresholdNode;
		private final IRONode<Double> maxThresholdNode;

		public ThresholdGrabHandler(IAdjustableNode<Double> thresholdNode, IRONode<Double> minThresholdNode,
				IRONode<Double> maxThresholdNode) {
			this.thresholdNode = thresholdNode;
			this.minThresholdNode = minThresholdNode;
			this.maxThresholdNode = maxThresholdNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifier) {
			return true;
		}

		@Override
		public void grab(Point2d point, AffineTransform t) {
		}

		/**
		 * Uses only the pointer's Y; with bounds 0 and 100, a Y of 120 is adjusted to 100.
		 */
		@Override
		public void drag(Point2d point) {
			double minAmplitude = minThresholdNode.getValue();
			double maxAmplitude = maxThresholdNode.getValue();
			double newThreshold = point.getY();
			if (newThreshold < minAmplitude) {
				thresholdNode.adjust(minAmplitude);
			} else if (newThreshold > maxAmplitude) {
				thresholdNode.adjust(maxAmplitude);
			} else {
				thresholdNode.adjust(newThreshold);
			}
		}

		/**
		 * Commits the threshold adjusted during the drag.
		 */
		@Override
		public void release() {
			thresholdNode.commitAdjustment();
		}
	}
	
	/**
	 * Handler used to manage the segment drag and drop.
	 * As the segment can be dragged horizontally and vertically, this class aims to keep in memory a dragging reference point relative to the segment.
	 * It allows to manage the segment drags further.
	 *
	 */
	private static class SegmentGrabHandler implements IGrObjGrabHandler {
		private final IAdjustableNode<Double> startNode;
		private final IAdjustableNode<Double> endNode;
		private final IAdjustableNode<Double> thresholdNode;
		private final IRONode<Double> minTimeNode;
		private final IRONode<Double> maxTimeNode;
		private final IRONode<Double> minThresholdNode;
		private final IRONode<Double> maxThresholdNode;
		private final IRONode<Boolean> thresholdEditableNode;
		private final IRONode<Boolean> timeEditableNode;
		private final IRONode<Boolean> selectedNode;
		/**
		 * NaN means no time drag is in progress; both captures are set together in grab, only when
		 * time is editable, and reset in release.
		 */
		private double alphaCapture = Double.NaN;
		private double lengthCapture = Double.NaN;

		public SegmentGrabHandler(IAdjustableNode<Double> startNode, IAdjustableNode<Double> endNode, IAdjustableNode<Double> thresholdNode,
				IRONode<Double> minTimeNode, IRONode<Double> maxTimeNode, IRONode<Double> minThresholNode, IRONode<Double> maxThresholdNode,
				IRONode<Boolean> thresholdEditableNode, IRONode<Boolean> timeEditableNode, INode<Boolean> selectedNode) {
			this.startNode = startNode;
			this.endNode = endNode;
			this.thresholdNode = thresholdNode;
			this.minTimeNode = minTimeNode;
			this.maxTimeNode = maxTimeNode;
			this.minThresholdNode = minThresholNode;
			this.maxThresholdNode = maxThresholdNode;
			this.thresholdEditableNode = thresholdEditableNode;
			this.timeEditableNode = timeEditableNode;
			this.selectedNode = selectedNode;
		}

		@Override
		public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifier) {
			// Grabbing needs the gate to be selected and at least one of threshold or time to be
			// editable.
			return (thresholdEditableNode.getValue() || timeEditableNode.getValue()) && selectedNode.getValue();
		}

		@Override
		public void grab(Point2d point, AffineTransform t) {
			// Records the pointer position as a fraction of the gate length: start 10, end 30 and
			// pointer X 15 give length 20 and alpha 0.25.
			if (timeEditableNode.getValue()) {
				lengthCapture = endNode.getValue() - startNode.getValue();
				alphaCapture = (point.getX() - startNode.getValue()) / lengthCapture;
			}
		}

		@Override
		public void drag(Point2d point) {
			// Time moves only if grab captured alpha, i.e. time was editable at grab time.
			if (!Double.isNaN(alphaCapture)) {
				double minTime = minTimeNode.getValue();
				double maxTime = maxTimeNode.getValue();
				// Keeps the pointer at the same fraction of the gate: alpha 0.25, length 20 and
				// pointer X 25 give start 20 and stop 40.
				double newStartTime = point.getX() - alphaCapture * lengthCapture;
				double newStopTime = point.getX() + (1. - alphaCapture) * lengthCapture;
				// Clamping shifts the whole gate but keeps its captured length; the start bound is
				// tested first, so it wins when the length exceeds the time span.
				if (newStartTime < minTime) {
					startNode.adjust(minTime);
					endNode.adjust(minTime + lengthCapture);
				} else if (newStopTime > maxTime) {
					startNode.adjust(maxTime - lengthCapture);
					endNode.adjust(maxTime);
				} else {
					startNode.adjust(newStartTime);
					endNode.adjust(newStopTime);
				}
			}
			// Threshold moves independently of the time branch, so one drag can move the gate in
			// both directions at once.
			if (thresholdEditableNode.getValue()) {
				double minAmplitude = minThresholdNode.getValue();
				double maxAmplitude = maxThresholdNode.getValue();
				double newThreshold = point.getY();
				if (newThreshold < minAmplitude) {
					thresholdNode.adjust(minAmplitude);
				} else if (newThreshold > maxAmplitude) {
					thresholdNode.adjust(maxAmplitude);
				} else {
					thresholdNode.adjust(newThreshold);
				}
			}
		}

		@Override
		public void release() {
			// Start, end and threshold are committed in one transaction over the listed nodes so
			// their commits are grouped rather than applied separately.
			if (!Double.isNaN(alphaCapture) && thresholdEditableNode.getValue()) {
				NodeBinding.runTransaction(()->{
					startNode.commitAdjustment();
					endNode.commitAdjustment();
					if (thresholdEditableNode.getValue()) {
						thresholdNode.commitAdjustment();
					}
				}, new ITransactional[]{startNode, endNode, thresholdNode});
			} else if (!Double.isNaN(alphaCapture)) {
				NodeBinding.runTransaction(()->{
					startNode.commitAdjustment();
					endNode.commitAdjustment();
				}, new ITransactional[]{startNode, endNode});
			} else if (thresholdEditableNode.getValue()) {
				thresholdNode.commitAdjustment();
			}
			// Reset so a later grab without time editability does not reuse a stale capture.
			alphaCapture = Double.NaN;
			lengthCapture = Double.NaN;
		}
	}
	
	/**
	 * A node computing a Point2d.
	 * This point is the point of the segment at the given ratio alpha (0 for its start, 1 for its end).
	 *
	 */
	private static class PointNode extends AComputeNode<Point2d> {
		/**
		 * Weight along the segment: 0 for its start, 1 for its end.
		 */
		private final double alpha;
		private final IRONode<Segment2d> segmentNode;

		public PointNode(IRONode<Segment2d> segmentNode, double alpha) {
			super(Point2d.class, segmentNode);
			this.segmentNode = segmentNode;
			this.alpha = alpha;
		}

		/**
		 * Weights (1 - alpha, alpha): for segment (10, 40) to (30, 40), alpha 1 gives (30, 40); a
		 * null segment gives null.
		 */
		@Override
		public Point2d computePropertyValue() {
			Segment2d segment2d = segmentNode.getValue();
			if (segment2d == null) {
				return null;
			}
			return segment2d.getBarycentre(1. - alpha, alpha);
		}
	}
	
	/**
	 * A node computing a line passing through a given point.
	 * Its direction is (cos, 1 - cos): horizontal for 1, vertical for 0.
	 *
	 */
	public static class AxisNode extends AComputeNode<Droite2d> {
		/**
		 * Controls the direction (cos, 1 - cos); only 0 and 1 are passed here.
		 */
		private final double cos;
		private final IRONode<Point2d> pointNode;

		public AxisNode(IRONode<Point2d> pointNode, double cos) {
			super(Droite2d.class, pointNode);
			this.pointNode = pointNode;
			this.cos = cos;
		}

		/**
		 * Recomputed when the anchor point changes; returns null if there is no point, for example
		 * when the segment is null.
		 */
		@Override
		public Droite2d computePropertyValue() {
			Point2d point2d = pointNode.getValue();
			if (point2d == null) {
				return null;
			}
			return new Droite2d(new Vector2d(cos, 1. - cos), point2d);
		}
	}
	
	/**
	 * Computes the visibility of the segment that materializes the down threshold.
	 *
	 */
	private static class ThresholdDownVisibilityNode extends AComputeNode<Boolean> {
		private final IRONode<Boolean> gateVisibilityNode;
		private final IRONode<Boolean> thresholdVisibilityNode;
		private final IRONode<EnumSignalForm> signalFormNode;

		public ThresholdDownVisibilityNode(IRONode<Boolean> gateVisibilityNode, IRONode<Boolean> thresholdVisibilityNode, IRONode<EnumSignalForm> signalFormnode) {
			super(Boolean.class, gateVisibilityNode, thresholdVisibilityNode, signalFormnode);
			this.gateVisibilityNode = gateVisibilityNode;
			this.thresholdVisibilityNode = thresholdVisibilityNode;
			this.signalFormNode = signalFormnode;
		}

		/**
		 * Down segment appears only in WAVE form; values are unboxed, so null visibility values
		 * raise NullPointerException.
		 */
		@Override
		public Boolean computePropertyValue() {
			boolean visible = gateVisibilityNode.getValue();
			boolean thresholdVisible = thresholdVisibilityNode.getValue();
			EnumSignalForm signalForm = signalFormNode.getValue();
			return visible && thresholdVisible && signalForm == EnumSignalForm.WAVE;
		}
	}
	
	/**
	 * Computes the visibility of the segment that materializes the up threshold.
	 *
	 */
	private static class ThresholdUpVisibilityNode extends AComputeNode<Boolean> {
		private final IRONode<Boolean> gateVisibilityNode;
		private final IRONode<Boolean> thresholdUpVisibilityNode;
		private final IRONode<Boolean> thresholdDownVisibilityNode;
		private final IRONode<EnumSignalForm> signalFormNode;

		public ThresholdUpVisibilityNode(IRONode<Boolean> gateVisibilityNode, IRONode<Boolean> thresholdUpVisibilityNode, IRONode<Boolean> thresholdDownVisibilityNode, IRONode<EnumSignalForm> signalFormnode) {
			super(Boolean.class, gateVisibilityNode, thresholdUpVisibilityNode, thresholdDownVisibilityNode, signalFormnode);
			this.gateVisibilityNode = gateVisibilityNode;
			this.thresholdUpVisibilityNode = thresholdUpVisibilityNode;
			this.thresholdDownVisibilityNode = thresholdDownVisibilityNode;
			this.signalFormNode = signalFormnode;
		}

		/**
		 * Outside WAVE form, a visible gate with up hidden and down shown still shows the up
		 * segment; in WAVE form the same inputs hide it, leaving only the down segment.
		 */
		@Override
		public Boolean computePropertyValue() {
			boolean visible = gateVisibilityNode.getValue();
			boolean thresholdUpVisible = thresholdUpVisibilityNode.getValue();
			boolean thresholdDownVisible = thresholdDownVisibilityNode.getValue();
			EnumSignalForm signalForm = signalFormNode.getValue();
			return visible &&(thresholdUpVisible || (signalForm!= EnumSignalForm.WAVE && thresholdDownVisible));
		}
	}
	
	/**
	 * Computes the visibility of the axises.
	 *
	 */
	private static class AxisVisibilityNode extends AComputeNode<Boolean> {
		private final IRONode<Boolean> visibleNode;
		private final IRONode<Boolean> selectedNode;
		private final IRONode<Boolean> editableNode;

		public AxisVisibilityNode(IRONode<Boolean> visibleNode, IRONode<Boolean> selectedNode, IRONode<Boolean> editableNode) {
			super(Boolean.class, visibleNode, selectedNode, editableNode);
			this.visibleNode = visibleNode;
			this.selectedNode = selectedNode;
			this.editableNode = editableNode;
		}

		/**
		 * All three must hold: the element is visible, the gate is selected and the matching value
		 * is editable.
		 */
		@Override
		public Boolean computePropertyValue() {
			return visibleNode.getValue() && selectedNode.getValue() && editableNode.getValue();
		}
	}
	
	
	/**
	 * Compute the minimum positive threshold float value.
	 *
	 */
	private static class PositiveMinFloatingThresholdNode extends AComputeNode<Double> {

		private final IRONode<Double> positiveThresholdNode;
		private final IRONode<Double> minFloatingThresholdNode;
		
		public PositiveMinFloatingThresholdNode(IRONode<Double> positiveThresholdNode, IRONode<Double> minFloatingThresholdNode) {
			super(Double.class, positiveThresholdNode, minFloatingThresholdNode);
			this.positiveThresholdNode = positiveThresholdNode;
			this.minFloatingThresholdNode = minFloatingThresholdNode;
		}

		/**
		 * Null if either input is null; otherwise the product, so threshold 40 with 0.5 gives 20.
		 */
		@Override
		public Double computePropertyValue() {
			if (positiveThresholdNode.getValue() == null || minFloatingThresholdNode.getValue() == null) {
				return null;
			}
			return positiveThresholdNode.getValue() * minFloatingThresholdNode.getValue();
		}

	}	
}
