/*
 * Combines a radius position extractor and a theta position extractor into a
 * SinusPositionExtractor. Both input nodes are registered as dependencies, and their current
 * values are read each time this node computes.
 */
package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.SinusPositionExtractor;

public class SinusPositionExtractorNode extends AComputeNode<IPositionExtractor> {
    
    private final IRONode<IPositionExtractor> radiusPositionExtractorNode ;
    private final IRONode<IPositionExtractor> thetaPositionExtractorNode ;

    public SinusPositionExtractorNode(final IRONode<IPositionExtractor> radiusPositionExtractorNode,
            final IRONode<IPositionExtractor> thetaPositionExtractorNode) {
        super(IPositionExtractor.class);
        this.radiusPositionExtractorNode = radiusPositionExtractorNode ;
        this.thetaPositionExtractorNode = thetaPositionExtractorNode ;
        this.addDependency(radiusPositionExtractorNode);
        this.addDependency(thetaPositionExtractorNode);
    }


    @Override
    public IPositionExtractor computePropertyValue() {
        // A new extractor is made on each computation. Both values are passed as they are, with no
        // null check, and the radius value goes first.
        return new SinusPositionExtractor(this.radiusPositionExtractorNode.getValue(), this.thetaPositionExtractorNode.getValue());
    }

}
