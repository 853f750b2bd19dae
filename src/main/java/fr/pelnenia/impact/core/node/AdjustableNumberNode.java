/*
 * Holds a pending number in place of a reference number node's value and writes it to that node
 * only on commit, taking its default validator from the reference node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This is an IComputeNode allowing to adjust another node: while adjusting, the adjusted value
 * is exposed by this node, and it is only written to the reference node on commit.
 */
public class AdjustableNumberNode<N extends Number> extends AComputeNode<N> implements IAdjustableNumberNode<N>
{
	private final INumberNode<N> refNode;
	private PropertyChangeListener adjustementCommitedListener;
	private N adjusting = null;

	public AdjustableNumberNode(INumberNode<N> refNode)
	{
		super(refNode.getType(), refNode);
		this.refNode = refNode;
	}

	@Override
	public void adjust(N adjusting)
	{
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
			// An unchanged value is not written; the pending value is dropped without
			// invalidating, since the computed value stays the same.
			if (!NodeUtil.isEqual(refNode.getValue(), adjusting))
			{
				// The listener is added just before setValue so that the reference node's value
				// change event clears the pending value and invalidates this node; the listener
				// removes itself on that first event.
				refNode.addPropertyChangeListener("value", getAdjustementCommitListener());
				refNode.setValue(adjusting);
			}
			else
			{
				adjusting = null;
			}
		}
	}

	public PropertyChangeListener getAdjustementCommitListener()
	{
		if (adjustementCommitedListener == null)
		{
			adjustementCommitedListener = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					refNode.removePropertyChangeListener("value", adjustementCommitedListener);
					adjusting = null;
					invalidate();
				}
			};
		}
		return adjustementCommitedListener;
	}

	@Override
	public INumberValidator<N> getDefaultValidator()
	{
		return refNode.getDefaultValidator();
	}

	@Override
	public N computePropertyValue()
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
