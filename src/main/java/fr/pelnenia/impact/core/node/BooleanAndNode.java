/*
 * Computes the logical AND of a list of Boolean nodes, recomputed when any of them changes.
 */
package fr.pelnenia.impact.core.node;

import java.util.Arrays;
import java.util.List;

public class BooleanAndNode extends AComputeNode<Boolean>
{
	private final List<IRONode<Boolean>> nodeList;

	@SafeVarargs
	public BooleanAndNode(IRONode<Boolean> ... nodes)
	{
		this(Arrays.asList(nodes));
	}

	public BooleanAndNode(List<IRONode<Boolean>> nodeList)
	{
		super(Boolean.class);
		this.nodeList = nodeList;
		for (IRONode<Boolean> node : nodeList)
		{
			addDependency(node);
		}

	}

	@Override
	public Boolean computePropertyValue()
	{
		// An empty list yields true; &= does not short-circuit, so every node is read.
		boolean res = true;
		for (IRONode<Boolean> node : nodeList)
		{
			res &= node.getValue();
		}
		return res;
	}

}
