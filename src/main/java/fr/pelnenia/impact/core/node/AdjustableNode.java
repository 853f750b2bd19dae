/*
 * Exposes a pending adjusted value in place of a reference node's value until it is committed to
 * that node or cancelled, and forwards transactions to the reference node.
 */
package fr.pelnenia.impact.core.node;

public class AdjustableNode<T> extends AComputeNode<T> implements IAdjustableNode<T>
{
	private final INode<T> refNode;
	private T adjusting = null;

	public AdjustableNode(INode<T> refNode)
	{
		super(refNode.getType(), refNode);
		this.refNode = refNode;
	}

	@Override
	public void openTransaction()
	{
		refNode.openTransaction();
	}

	@Override
	public void closeTransaction()
	{
		refNode.closeTransaction();
	}

	@Override
	public void adjust(T adjusting)
	{
		// A null adjustment means none is pending, so adjust(null) behaves like cancelAdjustment.
		this.adjusting = adjusting;
		invalidate();
	}

	@Override
	public boolean isAdjusting()
	{
		return adjusting != null;
	}

	@Override
	public void cancelAdjustment()
	{
		adjusting = null;
		invalidate();
	}

	@Override
	public void commitAdjustment()
	{
		if (adjusting != null)
		{
			refNode.setValue(adjusting);
			adjusting = null;
			invalidate();
		}
	}

	@Override
	public T computePropertyValue()
	{
		if (adjusting != null)
		{
			return adjusting;
		}
		else
		{
			return refNode.getValue();
		}
	}

}
