/*
 * Computes the smallest value among the nodes of a list and is recomputed through its dependency
 * on that list. For Integer and Double types it scans the indexes MathUtil.count gives for the
 * current size and skips null values; any other type throws UnsupportedOperationException.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

/**
 * 
 * MinNumberNode<N>
 * 
 * Node which maintains minimum value of bound node values<br>
 */
public class MinNumberNode<N extends Number>
        extends AComputeNode<N> {

    private final IListRONode<N> nodeList;

    /**
     * Wraps fixed nodes in a ConstListRONode so both constructors share one path.
     */
    @SafeVarargs
    public MinNumberNode(Class<N> type, IRONode<N> ... nodes) {
        this(type , new ConstListRONode<N>(nodes));
    }
    public MinNumberNode(Class<N> type, IListRONode<N> nodeList) {
        super(type);
        this.nodeList = nodeList;
        addDependency(nodeList);
    }

    @Override
    public N computePropertyValue() {
        if(getType() == Integer.class)
        {
            // Starts at the largest int, so an empty list or one holding only null values yields
            // Integer.MAX_VALUE. Values 3, null, 7 give 3.
            int min = Integer.MAX_VALUE;
            for(Integer ii : MathUtil.count(nodeList.getSizeNode().getValue())) {
                int i = ii;
                Number value = nodeList.getValueAt(i);
                if (value != null && value.intValue() < min) {
                    min = value.intValue();
                }
            }
            return getType().cast(min);
        }
        else if(getType() == Double.class)
        {
            // Values are compared as doubles; an empty or all-null list yields positive infinity.
            double min = Double.POSITIVE_INFINITY;
            for(Integer ii : MathUtil.count(nodeList.getSizeNode().getValue())) {
                int i = ii;
                Number value = nodeList.getValueAt(i);
                if (value != null && value.doubleValue() < min) {
                    min = value.doubleValue();
                }
            }
            return getType().cast(min);
        }
        else
            throw new UnsupportedOperationException();
    }
}
