package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;

/**
 * This node create a {@link IPositionExtractor} for Coder axis.
 */
public class CoderPositionExtractorNode extends AComputeNode<IPositionExtractor> {
	/**
	 * Dependencies are registered one by one, so all three inputs trigger recomputation.
	 */
	private final IRONode<Integer> inputNode;
	private final IRONode<Double> startNode;
	private final IRONode<Double> resolutionNode;

	/**
	 * Default constructor for the {@link CoderPositionExtractorNode}.
	 * @param inputNode the node that defines the {@link Integer} input idx of the coder
	 * @param startNode the node that defines the distance start of the coder in mm
	 * @param resolutionNode the node that defines the resolution of the coder in mm
	 */
	public CoderPositionExtractorNode(IRONode<Integer> inputNode,
			IRONode<Double> startNode,
			IRONode<Double> resolutionNode) {
		super(IPositionExtractor.class);
		this.inputNode = inputNode;
		this.startNode = startNode;
		this.resolutionNode = resolutionNode;
		this.addDependency(inputNode);
		this.addDependency(startNode);
		this.addDependency(resolutionNode);
	}

	@Override
	public IPositionExtractor computePropertyValue() {
		Integer input = inputNode.getValue();
		Double start = startNode.getValue();
		Double resolution = resolutionNode.getValue();
		
		// If any of the input, start or resolution is missing, a fixed extractor is returned
		// instead of a coder extractor.
		if(input != null && start != null && resolution != null) {
			return new CoderPositionExtractor(input, start, resolution);
		} else {
			// default value will be 0.0
			return new FixedPositionExtractor(0.0);
		}
	}
}
