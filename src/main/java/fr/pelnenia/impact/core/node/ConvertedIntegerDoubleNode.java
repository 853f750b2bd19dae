/*
 * Shows an Integer node as a Double through IntegerToDoubleConverter, and is valid only when both
 * the parent check and the Integer node's own check pass.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.tools.navigation.converter.IntegerToDoubleConverter;

public class ConvertedIntegerDoubleNode extends ConvertedNumberNode<Integer, Double>
{

	public ConvertedIntegerDoubleNode(INumberNode<Integer> refNode, IRONode<Double> resolutionNode, IActivity activity)
	{
		super(Double.class, refNode, resolutionNode, NodeFactory.getInstance().createExternalNode(new IntegerToDoubleConverter()), activity);
	}

	@Override
	public boolean verify()
	{
		return super.verify() && this.refNode.verify();
	}
}
