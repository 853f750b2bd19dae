/*
 * Presents a single node's value as a one-element list. Index 0 reads from and writes to the
 * source node, and the list is recomputed when the source changes. Any other index reads null and
 * ignores writes.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

public class SingletonListNode<T> extends AListNode<T>
{
    private final INode<T> srcNode;

    public SingletonListNode(INode<T> srcNode)
    {
        // The external node created from 1 is the fixed size given to the list.
        super(NodeFactory.getInstance().createExternalNode(1));

        this.srcNode = srcNode;

        addDependency(srcNode);
    }

    public SingletonListNode(INode<T> srcNode, IActivity activity)
    {
        super(NodeFactory.getInstance().createExternalNode(1), activity);

        this.srcNode = srcNode;

        addDependency(srcNode);
    }

    @Override
    public void setValueAt(int index, T value)
    {
        if (index == 0)
        {
            srcNode.setValue(value);
        }
    }

    @Override
    public T computeValueAt(int index)
    {
        if (index == 0)
        {
            return srcNode.getValue();
        }

        return null;
    }
}
