/*
 * Computed Double node that returns the negated value of a reference node. The reference is
 * registered as a dependency so that its changes invalidate this node, and validation uses the
 * basic default Double validator.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Avoir la valeur négative d'un RONode<Double>
 */
public class NegativeDoubleNode extends AComputeNode<Double> implements INumberNode<Double> {

    private final IRONode<Double> refNode;

    public NegativeDoubleNode(IRONode<Double> refNode){
        super(Double.class);

        this.refNode = refNode;

        // Les dependances
        addDependency(refNode);
    }

    @Override
    public Double computePropertyValue() {

        // For example, a reference value of 2.5 gives -2.5.
        return -refNode.getValue();
    }

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        return BasicDoubleValidator.defaultValidator;
    }
}
