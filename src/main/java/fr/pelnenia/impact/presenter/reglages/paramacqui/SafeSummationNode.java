/*
 * Sums several Double nodes like SummationNode, but yields null as soon as any input value is null
 * instead of computing a sum.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.utils.IActivity;

public class SafeSummationNode extends SummationNode
{
	// ---------------------------------------------------------------------
	// Constructeurs
	// ---------------------------------------------------------------------

	@SafeVarargs
	public SafeSummationNode(IRONode< Double >... listNode)
	{
		super(listNode);
	}
	
	@SafeVarargs
	public SafeSummationNode(IActivity parent, IRONode< Double >... listNode)
	{
		super(parent, listNode);
	}

	@Override
	/** Calcul la valeur de la propriété. */
	public Double computePropertyValue()
	{
		// With inputs 1.5, null and 2.0, the loop stops at the second node and returns null, while
		// with 1.5 and 2.0 it reaches the parent sum.
		for (IRONode node : listNode)
		{
			if (node.getValue() == null)
			{
				return null;
			}
		}
		return super.computePropertyValue();
	}
}
