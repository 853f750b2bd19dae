/*
 * Computed double node that adds the values of any number of nodes, skipping nulls, with
 * TrueActivity as the default activation.
 */
package fr.pelnenia.impact.core.node.operators;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.ArrayList;
import java.util.List;

public class SummationNode extends AComputeNode<Double> {

    /**
     * Public and mutable; filled in argument order by the constructor and read at each
     * computation.
     */
    public final List<IRONode<Double>> listNode = new ArrayList<IRONode<Double>>();

    @SafeVarargs
    public SummationNode(IRONode<Double>... nodes) {
        this(TrueActivity.get(), nodes);
    }

    @SafeVarargs
    public SummationNode(IActivity activation, IRONode<Double>... nodes) {
        // The nodes go to the parent constructor as well as into listNode.
        super(Double.class, activation, nodes);
        for (IRONode node : nodes) {
            listNode.add(node);
        }
    }
    @Override
    public Double computePropertyValue() {
        // No nodes, or only null values, give 0.0 rather than null; values 1.5, null and 2 give
        // 3.5.
        double sum = 0.0d;
        for (IRONode node : listNode) {
            if (node.getValue() != null) sum += (double) node.getValue();
        }
        return sum;
    }
}
