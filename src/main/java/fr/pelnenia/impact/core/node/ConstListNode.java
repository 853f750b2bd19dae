/*
 * Presents a fixed set of nodes as a list whose size is the argument count, reading and writing
 * each element through its own node.
 */
package fr.pelnenia.impact.core.node;

import java.util.Arrays;
import java.util.List;

public class ConstListNode<T> extends AListNode<T>
{

	private final List<INode<T>> nodeList;

	@SafeVarargs
	public ConstListNode(INode<T>... nodes)
	{
		super(NodeFactory.getInstance().createExternalNode(nodes.length));
		// Arrays.asList keeps argument order, so index i maps to the i-th node.
		this.nodeList = Arrays.asList(nodes);
		for (INode<T> node : nodes)
		{
			addDependency(node);
		}

	}

    @Override
    public void setValueAt(int index, T value)
    {
        nodeList.get(index).setValue(value); 
    }

    @Override
    public T computeValueAt(int index)
    {
        return nodeList.get(index).getValue();
    }


}
