/*
 * Computes the largest value among the nodes of a list and is recomputed through its dependency on
 * that list. For Integer and Double types it scans the indexes MathUtil.count gives for the
 * current size and skips null values; any other type throws UnsupportedOperationException.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

/**
 * 
 * MaxNumberNode<N>
 * 
 * Node which maintains maximum value of bound node values<br>
 */
public class MaxNumberNode<N extends Number>
        extends AComputeNode<N> {

    private final IListRONode<N> nodeList;

    /**
     * Wraps fixed nodes in a ConstListRONode so both constructors share one path.
     */
    @SafeVarargs
    public MaxNumberNode(Class<N> type, IRONode<N> ... nodes) {
        this(type , new ConstListRONode<N>(nodes));
    }
    public MaxNumberNode(Class<N> type, IListRONode<N> nodeList) {
        super(type);
        this.nodeList = nodeList;
        addDependency(nodeList);
    }

    @Override
    public N computePropertyValue() {
        if(getType() == Integer.class)
        {
            // Starts at the smallest int, so an empty list or one holding only null values yields
            // Integer.MIN_VALUE. Values 3, null, 7 give 7.
            int max = Integer.MIN_VALUE;
            for(Integer ii : MathUtil.count(nodeList.getSizeNode().getValue())) {
                int i = ii;
                Number value = nodeList.getValueAt(i);
                if (value != null && value.intValue() > max) {
                    max = value.intValue();
                }
            }
            return getType().cast(max);
        }
        else if(getType() == Double.class)
        {
            // Values are compared as doubles; an empty or all-null list yields negative infinity.
            double max = Double.NEGATIVE_INFINITY;
            for(Integer ii : MathUtil.count(nodeList.getSizeNode().getValue())) {
                int i = ii;
                Number value = nodeList.getValueAt(i);
                if (value != null && value.doubleValue() > max) {
                    max = value.doubleValue();
                }
            }
            return getType().cast(max);
        }
        else
            throw new UnsupportedOperationException();
    }
}
