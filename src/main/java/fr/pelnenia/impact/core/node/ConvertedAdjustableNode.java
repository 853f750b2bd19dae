package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

import org.jdesktop.beansbinding.Converter;

/**
 * This is an INode of type <T> which is a converted node from another node of type
 * S. See ConvertedNode class, but here, this node is "adjustable": the adjust<T> operation
 * is applied on the node <S> through the reverse conversion of the converter.
 */
public class ConvertedAdjustableNode<S, T> extends ConvertedNode<S, T> implements IAdjustableNode<T>
{
	public ConvertedAdjustableNode(Class<? extends T> type, IAdjustableNode<S> refNode, IRONode<? extends Converter<S, T>> converterNode)
	{
		super(type, refNode,converterNode);
	}

	public ConvertedAdjustableNode(Class<? extends T> type, IAdjustableNode<S> refNode, IRONode<? extends Converter<S, T>> converterNode,IActivity activity)
	{
		super(type, refNode,converterNode,activity);
	}

	private IAdjustableNode<S> getRefNode()
	{
		return (IAdjustableNode<S>) refNode;
	}

	@Override
	public void adjust(T adjusting)
	{
		// The adjustment is stored on the reference node in its own type. This node's value
		// follows through the forward conversion.
		getRefNode().adjust(getConverterNode().getValue().convertReverse(adjusting));
	}

	@Override
	public boolean isAdjusting()
	{
		return getRefNode().isAdjusting();
	}

	@Override
	public void cancelAdjustment()
	{
		getRefNode().cancelAdjustment();
	}

	@Override
	public void commitAdjustment()
	{
		getRefNode().commitAdjustment();
	}
}
