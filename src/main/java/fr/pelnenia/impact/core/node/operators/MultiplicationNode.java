/*
 * Double node that passes a value node through a MultiplicationConverterNode, whose factor comes
 * from a separate node.
 */
package fr.pelnenia.impact.core.node.operators;

import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.TrueActivity;

public class MultiplicationNode extends ConvertedDoubleNode {

    public MultiplicationNode(INumberNode<Double> valueNode, IRONode<Double> factorNode) {
        super(valueNode, new MultiplicationConverterNode(factorNode));
    }

    public MultiplicationNode(INumberNode<Double> valueNode, IRONode<Double> firstFactorNode, IRONode<Double> secondFactorNode) {
        // Here firstFactorNode goes to ConvertedDoubleNode directly, only the second factor is
        // wrapped in a converter, and the activity is always TrueActivity.
        super(valueNode, firstFactorNode, new MultiplicationConverterNode(secondFactorNode), TrueActivity.get());
    }
}
