/*
 * Computes the negation of one Boolean node, recomputed when that node changes.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

public class BooleanNotNode extends AComputeNode<Boolean>
{

	private final IRONode<Boolean> node;

	public BooleanNotNode(IRONode<Boolean> node)
	{
		this(TrueActivity.get(), node);
	}

	public BooleanNotNode(IActivity activity, IRONode<Boolean> node)
	{
		super(Boolean.class, activity);
		this.node = node;
		addDependency(node);
	}
	
	@Override
	public Boolean computePropertyValue()
	{
		// A null input gives null rather than a Boolean, so an unset input stays unset.
		if (node.getValue()!=null)
		{
			return !node.getValue();
		}
		return null;
	}

}
