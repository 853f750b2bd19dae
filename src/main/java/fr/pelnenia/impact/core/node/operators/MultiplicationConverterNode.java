/*
 * Computed node whose value is a MultiplicationConverter built from the current value of a single
 * factor node.
 */
package fr.pelnenia.impact.core.node.operators;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.converter.MultiplicationConverter;

public class MultiplicationConverterNode extends AComputeNode<MultiplicationConverter> {
    private final IRONode<Double> factorNode;

    public MultiplicationConverterNode(IRONode<Double> factorNode) {
        super(MultiplicationConverter.class);
        this.factorNode = factorNode;
        // The factor node is the only dependency, since none is passed to the parent constructor.
        addDependency(factorNode);
    }

    @Override
    public MultiplicationConverter computePropertyValue() {

        // A new converter is built on each computation, and a null factor is handed to it as null.
        return new MultiplicationConverter((Double)factorNode.getValue());
    }
}
