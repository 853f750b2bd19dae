package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.DiffPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;

/**
 * This node is used to make a difference of two {@link IPositionExtractor}.
 */
public class DiffPositionExtractorNode extends AComputeNode<IPositionExtractor> {
	/**
	 * Operand order matters: the first extractor is the minuend and the second the subtrahend.
	 */
	private final IRONode<IPositionExtractor> firstPositionExtractorNode;
	private final IRONode<IPositionExtractor> secondPositionExtractorNode;
	
	/**
	 * Default constructor for the {@link DiffPositionExtractorNode}.
	 * @param firstPositionExtractorNode the {@link IPositionExtractor} for the first operand
	 * @param secondPositionExtractorNode the {@link IPositionExtractor} for the second operand
	 */
	public DiffPositionExtractorNode(IRONode<IPositionExtractor> firstPositionExtractorNode,
			IRONode<IPositionExtractor> secondPositionExtractorNode) {
		super(IPositionExtractor.class);
		this.firstPositionExtractorNode = firstPositionExtractorNode;
		this.secondPositionExtractorNode = secondPositionExtractorNode;
		this.addDependency(firstPositionExtractorNode);
		this.addDependency(secondPositionExtractorNode);
	}

	@Override
	public IPositionExtractor computePropertyValue() {
		// No null check; both operand values are passed through as they are.
		return new DiffPositionExtractor(firstPositionExtractorNode.getValue(), secondPositionExtractorNode.getValue());
	}
}
