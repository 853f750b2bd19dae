/*
 * Wraps three Double nodes into a RangeCursorConverter, which is recomputed whenever the minimum,
 * maximum or step node it depends on changes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;

public class RangeCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final IRONode<Double> minNode;
    private final IRONode<Double> maxNode;
    private final IRONode<Double> stepNode;

    public RangeCursorConverterNode(IRONode<Double> minNode, IRONode<Double> maxNode, IRONode<Double> stepNode) {
        super(RangeCursorConverter.class);

        this.minNode = minNode;
        this.maxNode = maxNode;
        this.stepNode = stepNode;

        // The inputs are only dependencies; unlike the other converter nodes, they are not added
        // as internal nodes.
        addDependency(minNode);
        addDependency(maxNode);
        addDependency(stepNode);
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        // Values are passed in min, max, step order without checks.
        return new RangeCursorConverter(
                minNode.getValue(),
                maxNode.getValue(),
                stepNode.getValue()
        );
    }
}
