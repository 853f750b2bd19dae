/*
 * Builds read-only Double nodes that give the displayed position of the first and second
 * trajectory axes. Each public builder gathers the trajectory node, the codeur meca node, two axis
 * position nodes and one coder position node per index below getCountOfScannerMax, from either an
 * IPositionIndicatorContext or an IGlobalContext. It then hands them to a private builder. That
 * builder returns an anonymous compute node registered with the activity. An axis whose encoded
 * value is set uses its axis position node; otherwise it uses a coder position chosen through
 * ImpactTools.getExtraCodeurAxisIndexList, or 0.0 when no such coder is listed.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.context.IPositionIndicatorContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class PositionNodeFactory {

	/**
	 * Compute value of first axis position indicator display
	 */
	public static IRONode<Double> buildFirstAxisPositionNode(IPositionIndicatorContext context, final IActivity activity) {
		final MotionTrajectoryNode trajectoryNode = context.getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = context.getCodeurMecaNode();

		final List<IRONode<Double>> axisPositionNodeList = new ArrayList<>(2);
		// Index 0 feeds the first-axis builder and index 1 feeds the second, so exactly two axis
		// position nodes are collected.
		for (int i : MathUtil.count(2)) {
			axisPositionNodeList.add(context.getAxisPositionNode(i));
		}

		final List<IRONode<Double>> coderPositionNodeList = new ArrayList<>(HardwarePropertiesManager.getCountOfScannerMax());
		// Extra coder indices from ImpactTools are used directly as positions in this list, so it
		// is filled for every index below getCountOfScannerMax.
		for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			coderPositionNodeList.add(context.getCoderPositionNode(i));
		}

		return buildFirstAxisPositionNode(trajectoryNode, codeurMecaNode, axisPositionNodeList, coderPositionNodeList, activity);
	}

	/**
	 * Compute value of second axis position indicator display
	 */
	public static IRONode<Double> buildSecondAxisPositionNode(IPositionIndicatorContext context, final IActivity activity) {
		final MotionTrajectoryNode trajectoryNode = context.getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = context.getCodeurMecaNode();

		final List<IRONode<Double>> axisPositionNodeList = new ArrayList<>(2);
		for (int i : MathUtil.count(2)) {
			axisPositionNodeList.add(context.getAxisPositionNode(i));
		}

		final List<IRONode<Double>> coderPositionNodeList = new ArrayList<>(HardwarePropertiesManager.getCountOfScannerMax());
		for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			coderPositionNodeList.add(context.getCoderPositionNode(i));
		}

		return buildSecondAxisPositionNode(trajectoryNode, codeurMecaNode, axisPositionNodeList, coderPositionNodeList, activity);
	}

	/**
	 * Compute value of first axis position indicator display
	 */
	public static IRONode<Double> buildFirstAxisPositionNode(IGlobalContext context, final IActivity activity) {
		// The global context reaches the trajectory and coder nodes through the impact node tree
		// instead of direct getters.
		final MotionTrajectoryNode trajectoryNode = context.getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = context.getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();

		final List<IRONode<Double>> axisPositionNodeList = new ArrayList<>(2);
		for (int i : MathUtil.count(2)) {
			axisPositionNodeList.add(context.getAxisPositionNode(i));
		}

		final List<IRONode<Double>> coderPositionNodeList = new ArrayList<>(HardwarePropertiesManager.getCountOfScannerMax());
		for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			coderPositionNodeList.add(context.getCoderPositionNode(i));
		}

		return buildFirstAxisPositionNode(trajectoryNode, codeurMecaNode, axisPositionNodeList, coderPositionNodeList, activity);
	}

	/**
	 * Compute value of second axis position indicator display
	 */
	public static IRONode<Double> buildSecondAxisPositionNode(IGlobalContext context, final IActivity activity) {
		final MotionTrajectoryNode trajectoryNode = context.getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = context.getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();

		final List<IRONode<Double>> axisPositionNodeList = new ArrayList<>(2);
		for (int i : MathUtil.count(2)) {
			axisPositionNodeList.add(context.getAxisPositionNode(i));
		}

		final List<IRONode<Double>> coderPositionNodeList = new ArrayList<>(HardwarePropertiesManager.getCountOfScannerMax());
		for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			coderPositionNodeList.add(context.getCoderPositionNode(i));
		}

		return buildSecondAxisPositionNode(trajectoryNode, codeurMecaNode, axisPositionNodeList, coderPositionNodeList, activity);
	}

	private static IRONode<Double> buildFirstAxisPositionNode(final MotionTrajectoryNode trajectoryNode, final CodeurMecaNode codeurMecaNode, final List<IRONode<Double>> axisPositionNodeList, final List<IRONode<Double>> coderPositionNodeList, final IActivity activity) {
		final TrajectoryAxisNode firstAxisNode = trajectoryNode.getFirstAxisNode();
		return new AComputeNode<Double>(Double.class, activity) {

			// Constructor
			{
				// This instance initializer acts as the constructor of the anonymous node: it
				// registers the dependencies and then adds the node to the activity updates.
				this.addDependency(firstAxisNode.getEncodedAxisNode());
				// The casts require the supplied position nodes to also implement INodeBinding;
				// otherwise a ClassCastException is thrown here.
				this.addDependency((INodeBinding) axisPositionNodeList.get(0));
				for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
					this.addDependency((INodeBinding) coderPositionNodeList.get(i));
				}
				activity.addActivityUpdate(this);
			}

			@Override
			public Double computePropertyValue() {
				// A set encoded axis value means the first axis reads its own position node at
				// index 0.
				if (firstAxisNode.getEncodedAxisNode().getValue() != null) {
					return axisPositionNodeList.get(0).getValue();
				} else {
					// Otherwise the first extra coder index picks the coder position. For example,
					// an index list of [3, 5] returns coder position 3.
					List<Integer> extraCodeurAxisIndexList = ImpactTools.getExtraCodeurAxisIndexList((MotionTrajectory) trajectoryNode.getValue(), (CodeurMeca) codeurMecaNode.getValue());
					if (extraCodeurAxisIndexList.size() >= 1)
						return coderPositionNodeList.get(extraCodeurAxisIndexList.get(0)).getValue();
					else
						return 0.0;
				}
			}

		};
	}

	private static IRONode<Double> buildSecondAxisPositionNode(final MotionTrajectoryNode trajectoryNode, final CodeurMecaNode codeurMecaNode, final List<IRONode<Double>> axisPositionNodeList, final List<IRONode<Double>> coderPositionNodeList, final IActivity activity) {
		final TrajectoryAxisNode firstAxisNode = trajectoryNode.getFirstAxisNode();
		final TrajectoryAxisNode secondAxisNode = trajectoryNode.getSecondAxisNode();
		return new AComputeNode<Double>(Double.class, activity) {

			// Constructor
			{
				// The first axis's encoded node is a dependency because it decides which extra
				// coder the second axis falls back to.
				this.addDependency(firstAxisNode.getEncodedAxisNode());
				this.addDependency(secondAxisNode.getEncodedAxisNode());
				this.addDependency(secondAxisNode.getIncrementAxisNode());
				this.addDependency((INodeBinding) axisPositionNodeList.get(1));
				for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
					this.addDependency((INodeBinding) coderPositionNodeList.get(i));
				}
				activity.addActivityUpdate(this);
			}

			@Override
			public Double computePropertyValue() {
				// Either an encoded value or an increment value on the second axis routes it to
				// axis position node 1.
				if (secondAxisNode.getEncodedAxisNode().getValue() != null || secondAxisNode.getIncrementAxisNode().getValue() != null) {
					return axisPositionNodeList.get(1).getValue();
				} else {
					// When the first axis is encoded it uses no extra coder, so the second axis
					// takes entry 0; otherwise the first axis took entry 0 and this one takes
					// entry 1. With the list [3, 5] and an unencoded first axis the result is
					// coder position 5, and with [3] it is 0.0.
					int index = 0;
					if (firstAxisNode.getEncodedAxisNode().getValue() == null)
						index = 1;
					List<Integer> extraCodeurAxisIndexList = ImpactTools.getExtraCodeurAxisIndexList((MotionTrajectory) trajectoryNode.getValue(), (CodeurMeca) codeurMecaNode.getValue());
					// The size check needs index + 1 entries, so a list that is too short yields
					// 0.0 instead of reading out of range.
					if (extraCodeurAxisIndexList.size() >= (index + 1))
						return coderPositionNodeList.get(extraCodeurAxisIndexList.get(index)).getValue();
					else
						return 0.0;
				}
			}

		};
	}

}
