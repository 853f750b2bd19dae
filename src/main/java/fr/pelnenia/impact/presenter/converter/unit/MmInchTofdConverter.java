/*
 * Applies the same millimetre-to-inch conversion, but skips it whenever the boolean node reads
 * true, whatever the unit preference. The node is read on every call, so a change to it takes
 * effect at once. A null value throws a NullPointerException when it is unboxed.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import fr.pelnenia.impact.core.node.IRONode;

public class MmInchTofdConverter extends MmInchConverter
{
    private final IRONode<Boolean> isTofdNode;

    public MmInchTofdConverter(IRONode<Boolean> isTofdNode)
    {
        this.isTofdNode = isTofdNode;
    }

    @Override
    public Double convertForward(Double source)
    {
        return isTofdNode.getValue() ? source : super.convertForward(source);
    }

    @Override
    public Double convertReverse(Double source)
    {
        return isTofdNode.getValue() ? source : super.convertReverse(source);
    }
}
