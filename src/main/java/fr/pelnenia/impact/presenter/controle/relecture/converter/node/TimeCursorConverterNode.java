/*
 * Builds a TimeCursorConverter from start, end and period nodes. Each node is registered both as
 * an internal node and as a dependency, so a change to any of them recomputes the converter.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.TimeCursorConverter;

public class TimeCursorConverterNode extends ACursorConverterNode<Double, TimeCursorConverter> {

    private final IRONode<Double> startNode;
    private final IRONode<Double> endNode;
    private final IRONode<Double> periodNode;

    public TimeCursorConverterNode(IRONode<Double> startNode, IRONode<Double> endNode, IRONode<Double> periodNode) {
        super(TimeCursorConverter.class);

        this.startNode = startNode;
        this.addToInternal(startNode);

        this.endNode = endNode;
        this.addToInternal(endNode);

        this.periodNode = periodNode;
        this.addToInternal(periodNode);

        addDependency(startNode);
        addDependency(endNode);
        addDependency(periodNode);
    }

    @Override
    public TimeCursorConverter computePropertyValue() {
        // Reads the three values at compute time and passes them in start, end, period order
        // without checks.
        return new TimeCursorConverter(
                startNode.getValue(),
                endNode.getValue(),
                periodNode.getValue()
        );
    }
}
