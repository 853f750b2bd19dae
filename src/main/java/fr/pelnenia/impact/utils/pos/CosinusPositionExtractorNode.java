package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.CosinusPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;

/**
 * This node create a {@link IPositionExtractor} for Cos(alpha) axis.
 */
public class CosinusPositionExtractorNode extends AComputeNode<IPositionExtractor> {
	/**
	 * Combines a radius extractor and a theta extractor into one cosine extractor; either changing
	 * triggers recomputation.
	 */
	private final IRONode<IPositionExtractor> radiusPositionExtractorNode;
	private final IRONode<IPositionExtractor> thetaPositionExtractorNode;
	
	/**
	 * Default constructor for the {@link CosinusPositionExtractorNode}.
	 * @param radiusPositionExtractorNode the {@link IPositionExtractor} to define the curviligne axis
	 * @param thetaPositionExtractorNode the {@link IPositionExtractor} to define the cosinus(alpha) axis
	 */
	public CosinusPositionExtractorNode(IRONode<IPositionExtractor> radiusPositionExtractorNode,
			IRONode<IPositionExtractor> thetaPositionExtractorNode) {
		super(IPositionExtractor.class);
		this.radiusPositionExtractorNode = radiusPositionExtractorNode;
		this.thetaPositionExtractorNode = thetaPositionExtractorNode;
		this.addDependency(radiusPositionExtractorNode);
		this.addDependency(thetaPositionExtractorNode);
	}

	@Override
	public IPositionExtractor computePropertyValue() {
		// Null inputs are passed to CosinusPositionExtractor unchecked.
		return new CosinusPositionExtractor(radiusPositionExtractorNode.getValue(), thetaPositionExtractorNode.getValue());
	}
}
