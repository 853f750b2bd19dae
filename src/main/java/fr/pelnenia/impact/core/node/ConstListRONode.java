/*
 * Read-only list over a fixed set of nodes: element i is the value of the i-th node, and a change
 * in any node invalidates the list.
 */
package fr.pelnenia.impact.core.node;

import java.util.Arrays;
import java.util.List;

public class ConstListRONode<T> extends AListRONode<T>
{

	private final List<IRONode<T>> nodeList;

	@SafeVarargs
	public ConstListRONode(IRONode<T>... nodes)
	{
		super(NodeFactory.getInstance().createExternalNode(nodes.length));
		this.nodeList = Arrays.asList(nodes);
		for (IRONode<T> node : nodes)
		{
			addDependency(node);
		}

	}

    @Override
    public T computeValueAt(int index)
    {
        return nodeList.get(index).getValue();
    }


}
