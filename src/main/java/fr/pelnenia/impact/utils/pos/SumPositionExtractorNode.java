/*
 * Combines two position extractors into a SumPositionExtractor. Both input nodes are registered as
 * dependencies, and a fresh extractor is built from their current values each time this node
 * computes.
 */
package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.SumPositionExtractor;

public class SumPositionExtractorNode extends AComputeNode<IPositionExtractor> {
    
    private final IRONode<IPositionExtractor> firstPositionExtractorNode ;
    private final IRONode<IPositionExtractor> secondPositionExtractorNode ;

    public SumPositionExtractorNode(final IRONode<IPositionExtractor> firstPositionExtractorNode,
            final IRONode<IPositionExtractor> secondPositionExtractorNode) {
        super(IPositionExtractor.class);
        this.firstPositionExtractorNode = firstPositionExtractorNode ;
        this.secondPositionExtractorNode = secondPositionExtractorNode ;
        this.addDependency(firstPositionExtractorNode);
        this.addDependency(secondPositionExtractorNode);
    }


    @Override
    public IPositionExtractor computePropertyValue() {
    	// The first node's value comes first in the constructor call. Neither value is checked for
    	// null here.
    	return new SumPositionExtractor(this.firstPositionExtractorNode.getValue(), this.secondPositionExtractorNode.getValue());
    }

}
