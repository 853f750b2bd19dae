/*
 * Holds an editable copy of one gate's settings, taken from the gate context, so a settings form
 * can change them and then apply or discard them. entry() copies the gate's range type, threshold
 * type, detection mode, colour, and floating-gate activation and dB levels into local nodes.
 * undo() repeats that copy, isModified() compares each local value with the gate's, and validate()
 * writes the local values back. When the local range type differs from the gate's, validate() also
 * converts the range bounds to the new kind using the gate context's ray path. Local nodes are
 * created lazily by their getters, so the fields are read only through those getters.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeUtil;
import fr.pelnenia.impact.core.node.model.IDepthRangeNode;
import fr.pelnenia.impact.core.node.model.IDistanceAndDepthRangeNode;
import fr.pelnenia.impact.core.node.model.IFloatingGateNode;
import fr.pelnenia.impact.core.node.model.ISoundpathRangeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;

public class GateSettingsContext implements IManageContext {
	/**
	 * Supplies the gate node, ray path, selection nodes and min/max distance nodes; every read and
	 * write of the real gate goes through it.
	 */
	private final IGateContext gateContext;

	/**
	 * Local copies edited by the form; each stays null until its getter first runs, and entry()
	 * calls all seven getters.
	 */
	private INode<RangeType> rangeTypeNode;
	private INode<EnumThresholdType> thresholdTypeNode;
	private INode<EnumModeDetection> detectionNode;
	private INode<Integer> colorNode;
	private INode<Boolean> floatingGateActivateNode;
	private DoublePropertyNode floatingGateMinLevelNode;
	private DoublePropertyNode floatingGateMaxLevelNode;
		
	public GateSettingsContext(IGateContext gateContext) {
		this.gateContext = gateContext;
	}

	/**
	 * Delegates to the gate context; unlike the setting nodes, this is not a local copy.
	 */
	public RafaleNode getRafaleNode() {
		return gateContext.getRafaleNode();
	}
	
	public INode<EnumThresholdType> getThresholdTypeNode() {
		// Created on first request as an external node from the node factory; later calls return
		// the same instance, and the other lazy getters follow the same pattern.
		if(thresholdTypeNode == null) {
			thresholdTypeNode = NodeFactory.getInstance().createExternalNode(EnumThresholdType.class);
		}
		return thresholdTypeNode;
	}

	public INode<EnumModeDetection> getDetectionNode() {
		if(detectionNode == null) {
			detectionNode = NodeFactory.getInstance().createExternalNode(EnumModeDetection.class);
		}
		return detectionNode;
	}

	public INode<Integer> getColorNode() {
		if(colorNode == null) {
			colorNode = NodeFactory.getInstance().createExternalNode(Integer.class);
		}
		return colorNode;
	}

	/**
	 * Returns the gate node's own synchronization node, so changes made through it reach the gate
	 * at once; isModified() does not compare it and undo() does not revert it.
	 */
	public INode<EnumTypeSynchronisation> getSynchronizationNode() {
		return gateContext.getGateNode().getSynchronizationNode();
	}

	/**
	 * The selection nodes are the gate context's own nodes, not local copies.
	 */
	public INode<Integer> getSelectedGateIdNode() {
		return gateContext.getSelectedGateIdNode();
	}

	public INode<Integer> getSelectedSynchroGateIdNode() {
		return gateContext.getSelectedSynchroGateIdNode();
	}

	public INode<RangeType> getRangeTypeNode() {
		if(rangeTypeNode == null) {
			rangeTypeNode = NodeFactory.getInstance().createExternalNode(RangeType.class);
		}
		return rangeTypeNode;
	}
	
	public INode<Boolean> getFloatingGateActivateNode() {
		if(floatingGateActivateNode == null) {
			floatingGateActivateNode = NodeFactory.getInstance().createExternalNode(Boolean.class);
		}
		return floatingGateActivateNode;
	}

	public DoublePropertyNode getFloatingGateMinLevelNode() {
		if(floatingGateMinLevelNode == null) {
			// Unlike the other local nodes, this one is constructed directly rather than by the
			// factory; the min and max levels each get their own instance.
			floatingGateMinLevelNode = new DoublePropertyNode(null, null, Double.class);
		}
		return floatingGateMinLevelNode;
	}

	public DoublePropertyNode getFloatingGateMaxLevelNode() {
		if(floatingGateMaxLevelNode == null) {
			floatingGateMaxLevelNode = new DoublePropertyNode(null, null, Double.class);
		}
		return floatingGateMaxLevelNode;
	}

	/**
	 * Copies the gate's current values into the local nodes, creating any that do not exist yet;
	 * it must run before the form reads them.
	 */
	@Override
	public void entry() {
		
		getRangeTypeNode().setValue(gateContext.getGateNode().getRangeNode().getTypeNode().getValue());
		getSelectedSynchroGateIdNode().setValue(gateContext.getSelectedSynchroGateIdNode().getValue());
		getThresholdTypeNode().setValue(gateContext.getGateNode().getThresholdNode().getTypeNode().getValue());
		getDetectionNode().setValue(gateContext.getGateNode().getDetectionNode().getValue());
		getColorNode().setValue(gateContext.getGateNode().getColorNode().getValue());
		getFloatingGateActivateNode().setValue(gateContext.getGateNode().getFloatingGateNode().getActivationNode().getValue());
		// The floating-gate levels are the dB min and max nodes of the gate's floating-gate node.
		getFloatingGateMinLevelNode().setValue(gateContext.getGateNode().getFloatingGateNode().getLeveldBMinNode().getValue());
		getFloatingGateMaxLevelNode().setValue(gateContext.getGateNode().getFloatingGateNode().getLeveldBMaxNode().getValue());
	}

	/**
	 * Resets the local nodes to the gate's current values, so isModified() is false right after
	 * this call.
	 */
	@Override
	public void undo() {
		entry();
	}

	/**
	 * Compares the gate's range type with the local one. For each of the six handled type changes,
	 * it reads the old range's start and end, switches the gate type, and fills the new range's
	 * bounds inside the same transaction as the other settings. Any other pair, including an
	 * unchanged type, writes only the non-range settings.
	 */
	@Override
	public void validate() {
		
		// UVGateAlgo uses this ray path to convert between sound-path and depth bounds; it is read
		// once, before any branch runs.
		RayPath3D value = gateContext.getRaypathNode().getValue();
		INode<RangeType> typeNode = gateContext.getGateNode().getRangeNode().getTypeNode();
		ISoundpathRangeNode soundpathRangeNode = gateContext.getGateNode().getRangeNode().getSoundpathRangeNode();
		IDepthRangeNode depthRangeNode = gateContext.getGateNode().getRangeNode().getDepthRangeNode();
		IDistanceAndDepthRangeNode distanceAndDepthRangeNode = gateContext.getGateNode().getRangeNode().getDistanceAndDepthRangeNode();
		INode<EnumThresholdType> thresholdTypeNode = gateContext.getGateNode().getThresholdNode().getTypeNode();
		INode<EnumModeDetection> detectionNode = gateContext.getGateNode().getDetectionNode();
		INode<Integer> colorNode = gateContext.getGateNode().getColorNode();
		IFloatingGateNode floatingGateNode = gateContext.getGateNode().getFloatingGateNode();

		// Soundpath to Depth: each sound-path bound is converted to a Cartesian depth along the
		// ray path.
		if(typeNode.getValue() == RangeType.Soundpath 
				&& getRangeTypeNode().getValue() == RangeType.Depth) {

			// The bounds are read from the old range before the type is switched, and held in
			// effectively final locals so the lambda can capture them.
			double startValue = soundpathRangeNode.getStartNode().getValue();
			double endValue = soundpathRangeNode.getEndNode().getValue();
			// The new range type is written on its own, outside the transaction that follows.
			typeNode.setValue(RangeType.Depth);

			// runTransaction takes the writes as a lambda followed by the nodes they touch; every
			// branch copies the six non-range settings in the same way.
			NodeBinding.runTransaction(() -> {
				depthRangeNode.getStartNode().setValue(UVGateAlgo.computeCartesianDepth(value, startValue));
				depthRangeNode.getEndNode().setValue(UVGateAlgo.computeCartesianDepth(value, endValue));
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			depthRangeNode.getStartNode(),
			depthRangeNode.getEndNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode,
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode()
			);

		} else if (typeNode.getValue() == RangeType.Soundpath  
				&& getRangeTypeNode().getValue() == RangeType.DistanceAndDepth) {

			// Soundpath to DistanceAndDepth: the depths come from the converted sound-path bounds.
			double startValue = soundpathRangeNode.getStartNode().getValue();
			double endValue = soundpathRangeNode.getEndNode().getValue();
			typeNode.setValue(RangeType.DistanceAndDepth);

			NodeBinding.runTransaction(() -> {
				// The distance bounds are not derived from the old range; they are taken from the
				// gate context's minimum and maximum distance nodes.
				distanceAndDepthRangeNode.getStartDistanceNode().setValue(gateContext.getMinDistanceNode().getValue());
				distanceAndDepthRangeNode.getEndDistanceNode().setValue(gateContext.getMaxDistanceNode().getValue());
				distanceAndDepthRangeNode.getStartDepthNode().setValue(UVGateAlgo.computeCartesianDepth(value, startValue));
				distanceAndDepthRangeNode.getEndDepthNode().setValue(UVGateAlgo.computeCartesianDepth(value, endValue));
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			distanceAndDepthRangeNode.getStartDistanceNode(),
			distanceAndDepthRangeNode.getEndDistanceNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode, 
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());

		} else if (typeNode.getValue() == RangeType.Depth && 
				getRangeTypeNode().getValue() == RangeType.DistanceAndDepth) {

			// Depth to DistanceAndDepth: the depths carry over unchanged, so a depth range of 10
			// to 20 becomes start depth 10 and end depth 20, with the distances taken from the
			// context's min and max.
			double startValue = depthRangeNode.getStartNode().getValue();
			double endValue = depthRangeNode.getEndNode().getValue();
			typeNode.setValue(RangeType.DistanceAndDepth);

			NodeBinding.runTransaction(() -> {
				distanceAndDepthRangeNode.getStartDistanceNode().setValue(gateContext.getMinDistanceNode().getValue());
				distanceAndDepthRangeNode.getEndDistanceNode().setValue(gateContext.getMaxDistanceNode().getValue());
				distanceAndDepthRangeNode.getStartDepthNode().setValue(startValue);
				distanceAndDepthRangeNode.getEndDepthNode().setValue(endValue);
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			distanceAndDepthRangeNode.getStartDistanceNode(),
			distanceAndDepthRangeNode.getEndDistanceNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode,
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());

		} else if (typeNode.getValue() == RangeType.Depth 
				&& getRangeTypeNode().getValue() == RangeType.Soundpath) {

			// Depth to Soundpath: each depth is converted to a time along the ray path.
			double startValue = depthRangeNode.getStartNode().getValue();
			double endValue = depthRangeNode.getEndNode().getValue();
			typeNode.setValue(RangeType.Soundpath);

			NodeBinding.runTransaction(() -> {
				soundpathRangeNode.getStartNode().setValue(UVGateAlgo.computeCartesianTimeFromDepth(value, startValue));
				soundpathRangeNode.getEndNode().setValue(UVGateAlgo.computeCartesianTimeFromDepth(value, endValue));
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			soundpathRangeNode.getStartNode(),
			soundpathRangeNode.getEndNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode, 
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());

		} else if (typeNode.getValue() == RangeType.DistanceAndDepth 
				&& getRangeTypeNode().getValue() == RangeType.Soundpath) {

			// DistanceAndDepth to Soundpath: only the depth bounds are converted, and the distance
			// bounds play no part.
			double startValue = distanceAndDepthRangeNode.getStartDepthNode().getValue();
			double endValue = distanceAndDepthRangeNode.getEndDepthNode().getValue();
			typeNode.setValue(RangeType.Soundpath);

			NodeBinding.runTransaction(() -> {
				soundpathRangeNode.getStartNode().setValue(UVGateAlgo.computeCartesianTimeFromDepth(value, startValue));
				soundpathRangeNode.getEndNode().setValue(UVGateAlgo.computeCartesianTimeFromDepth(value, endValue));
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			soundpathRangeNode.getStartNode(),
			soundpathRangeNode.getEndNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode, 
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());

		} else if (typeNode.getValue() == RangeType.DistanceAndDepth 
				&& getRangeTypeNode().getValue() == RangeType.Depth) {

			// DistanceAndDepth to Depth: the depth bounds are copied as they are, so start depth
			// 10 and end depth 20 give a depth range of 10 to 20.
			double startValue = distanceAndDepthRangeNode.getStartDepthNode().getValue();
			double endValue = distanceAndDepthRangeNode.getEndDepthNode().getValue();
			typeNode.setValue(RangeType.Depth);

			NodeBinding.runTransaction(() -> {
				depthRangeNode.getStartNode().setValue(startValue);
				depthRangeNode.getEndNode().setValue(endValue);
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			depthRangeNode.getStartNode(),
			depthRangeNode.getEndNode(),
			distanceAndDepthRangeNode.getStartDepthNode(),
			distanceAndDepthRangeNode.getEndDepthNode(),
			thresholdTypeNode,
			detectionNode,
			colorNode,
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());

		} else {
			// Same type, or a pair not handled above: the range type and bounds are left as they
			// are.
			NodeBinding.runTransaction(() -> {
				thresholdTypeNode.setValue(getThresholdTypeNode().getValue());
				detectionNode.setValue(getDetectionNode().getValue());
				colorNode.setValue(getColorNode().getValue());
				floatingGateNode.getActivationNode().setValue(getFloatingGateActivateNode().getValue());
				floatingGateNode.getLeveldBMinNode().setValue(getFloatingGateMinLevelNode().getValue());
				floatingGateNode.getLeveldBMaxNode().setValue(getFloatingGateMaxLevelNode().getValue());
			},
			thresholdTypeNode,
			detectionNode,
			colorNode,
			floatingGateNode.getActivationNode(), 
			floatingGateNode.getLeveldBMinNode(),
			floatingGateNode.getLeveldBMaxNode());
		}
	}

	/**
	 * Returns true as soon as any local value differs from the gate's, checked in order with a
	 * short-circuit OR; only the range type is compared, not the range bounds.
	 */
	@Override
	public boolean isModified() {
		return 
				!NodeUtil.isEqual(getRangeTypeNode().getValue(), gateContext.getGateNode().getRangeNode().getTypeNode().getValue())
				|| !NodeUtil.isEqual(getThresholdTypeNode().getValue(), gateContext.getGateNode().getThresholdNode().getTypeNode().getValue())
				|| !NodeUtil.isEqual(getDetectionNode().getValue(), gateContext.getGateNode().getDetectionNode().getValue())
				|| !NodeUtil.isEqual(getColorNode().getValue(), gateContext.getGateNode().getColorNode().getValue())
				|| !NodeUtil.isEqual(getFloatingGateActivateNode().getValue(), gateContext.getGateNode().getFloatingGateNode().getActivationNode().getValue())
				|| !NodeUtil.isEqual(getFloatingGateMinLevelNode().getValue(), gateContext.getGateNode().getFloatingGateNode().getLeveldBMinNode().getValue())
				|| !NodeUtil.isEqual(getFloatingGateMaxLevelNode().getValue(), gateContext.getGateNode().getFloatingGateNode().getLeveldBMaxNode().getValue())
				|| !NodeUtil.isEqual(getSelectedSynchroGateIdNode().getValue(), gateContext.getSelectedSynchroGateIdNode().getValue());
	}
	
	
}
