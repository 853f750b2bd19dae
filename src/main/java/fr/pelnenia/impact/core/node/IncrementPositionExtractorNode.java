/*
 * Computes an increment position extractor from the motion trajectory, the mechanical coder axes
 * and a reset position. The constructor registers a dependency on every sub-node the computation
 * reads, so any change to the second axis, a coder axis or the reset position triggers a rebuild.
 * Each rebuild hands the current values to ImpactTools.buildIncrementPositionExtractor.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.util.ImpactTools;

public class IncrementPositionExtractorNode extends AComputeNode<IPositionExtractor>{

	private final MotionTrajectoryNode trajectoryNode;
	private final CodeurMecaNode coderNode;
	private final IRONode<Double> resetPositionNode;
	
	public IncrementPositionExtractorNode(MotionTrajectoryNode trajectoryNode, CodeurMecaNode coderNode,
			IRONode<Double> resetPositionNode) {
		super(IPositionExtractor.class);
		this.trajectoryNode = trajectoryNode;
		this.coderNode = coderNode;
		this.resetPositionNode = resetPositionNode;
		// The second axis is watched both as a whole and through its encoded-axis and
		// increment-axis sub-nodes, so changes to those fields also recompute the extractor.
		addDependency(trajectoryNode.getSecondAxisNode());
		addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInputNode());
		addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getUnitNode());
		addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInvertedNode());
		addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStepNode());
		addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getUnitNode());
		addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getInvertedNode());

		// Iterates over every index up to the hardware's maximum scanner count, watching each
		// coder axis and its input, start, resolution, inversion and unit nodes.
		for (int i : (Iterable<Integer>) (Iterable<?>) MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			addDependency(coderNode.getAxeNode(i));
			addDependency(coderNode.getAxeNode(i).getInputNode());
			addDependency(coderNode.getAxeNode(i).getStartNode());
			addDependency(coderNode.getAxeNode(i).getResolutionNode());
			addDependency(coderNode.getAxeNode(i).getInvertedNode());
			addDependency(coderNode.getAxeNode(i).getAxisTypeNode().getEnumUnitNode());
		}
		addDependency(resetPositionNode);
	}

	@Override
	public IPositionExtractor computePropertyValue() {
		// The offset is the negated reset position: a reset at 12.5 gives an offset of -12.5; a
		// null reset gives 0.0.
		double offset;
		if(resetPositionNode.getValue() != null) {
			offset = -resetPositionNode.getValue();
		}
		else {
			offset = 0.0;
		}
		// The final true argument is passed as is to the builder.
		return ImpactTools.buildIncrementPositionExtractor(trajectoryNode.getValue(), coderNode.getValue(), offset, true);
	}

}
