/*
 * Computed double node giving first minus second, where a null operand counts as zero, so the
 * result is never null.
 */
package fr.pelnenia.impact.core.node.operators;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

public class SubtractionNode extends AComputeNode<Double> {
    private final IRONode<Double> first;
    private final IRONode<Double> second;

    public SubtractionNode(IRONode<Double> valueNode, IRONode<Double> valueNode2) {
        // The two-argument form always uses TrueActivity as the activation.
        this(valueNode, valueNode2, TrueActivity.get());
    }

    public SubtractionNode(IRONode<Double> first, IRONode<Double> second, IActivity activation) {
        super(Double.class, activation);
        this.first = first;
        this.second = second;

        // Both operands are registered as dependencies after the fields are set.
        addDependencies(first, second);
    }

    @Override
    public Double computePropertyValue() {
        // Each branch calls getValue again instead of keeping the first read, so an operand is
        // read up to twice per computation.
        if(first.getValue() == null) {
            if(second.getValue() != null) {
                // Only second is set: first null and second 3 give -3.
                return -second.getValue();
            } else {
                // Both null gives 0, not null.
                return 0D;
            }
        } else {
            if(second.getValue() == null) {
                return first.getValue();
            } else {
                // first 5 and second 3 give 2.
                return first.getValue() - second.getValue();
            }
        }
    }
}
