/*
 * Shows a Double node through a Double-to-Double converter, with a resolution of 0.1 unless a
 * resolution node is given.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

import org.jdesktop.beansbinding.Converter;

public class ConvertedDoubleNode extends ConvertedNumberNode<Double, Double>
{

	public ConvertedDoubleNode(INumberNode<Double> refNode, IRONode<? extends Converter<Double, Double>> converterNode)
	{
		// The fixed resolution is wrapped in an external node because the parent takes the
		// resolution as a node.
		super(Double.class, refNode, NodeFactory.getInstance().createExternalNode(0.1), converterNode,TrueActivity.get());
	}

	public ConvertedDoubleNode(INumberNode<Double> refNode, IRONode<? extends Converter<Double, Double>> converterNode, IActivity activity)
	{
		super(Double.class, refNode, NodeFactory.getInstance().createExternalNode(0.1), converterNode, activity);
	}

	public ConvertedDoubleNode(INumberNode<Double> refNode, IRONode<Double> resolutionNode,
			IRONode<? extends Converter<Double, Double>> converterNode, IActivity activity )
	{
		super(Double.class, refNode, resolutionNode, converterNode, activity);
	}

	@Override
	public boolean verify()
	{
		// Valid only when the parent check passes and the source node also verifies itself.
		return super.verify() && this.refNode.verify();
	}
}
