/*
 * Wraps a number node so that each value written is first passed through the formatValue of the
 * current validator before it is stored. Reads go straight to the wrapped node. Two triggers split
 * the reactions: a change of value invalidates this node, and a change of validator reformats the
 * stored value. It also offers a default validator node that checks values with the same
 * validator.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.util.Collections;
import java.util.Set;

public class ValidNumberNode<N extends Number> extends ANode<N> implements INumberNode<N>, IActivityUpdate
{
	private final INode<N> refNode;
	private final IRONode<? extends INumberValidator<N>> validatorNode;

	/**
	 * Invalidates this node whenever the wrapped node changes.
	 */
	private final AMultiInvalidationTrigger valueTrigger;
	/**
	 * Reformats the stored value whenever the validator node changes.
	 */
	private final AMultiInvalidationTrigger validatorTrigger;

	public ValidNumberNode(INode<N> refNode, IRONode<? extends INumberValidator<N>> validatorNode)
	{
		this(refNode, validatorNode, TrueActivity.get());
	}

	public ValidNumberNode(INode<N> refNode, IRONode<? extends INumberValidator<N>> validatorNode, IActivity activity)
	{
		super(refNode.getType(), activity);

		this.refNode = refNode;
		this.validatorNode = validatorNode;

		valueTrigger = new AMultiInvalidationTrigger(activity)
		{
			@Override
			public void invalidated()
			{
				ValidNumberNode.this.invalidate();
			}
		};
		validatorTrigger = new AMultiInvalidationTrigger(activity)
		{
			@Override
			public void invalidated()
			{
				ValidNumberNode.this.formatValue();
			}
		};

		valueTrigger.addDependencies(refNode);
		validatorTrigger.addDependencies(validatorNode);
	}

	@Override
	public INumberValidator<N> getDefaultValidator()
	{
		return this.validatorNode.getValue();
	}

	@Override
	public IValidatorNode<N> createDefaultValidatorNode()
	{
		return new AValidatorNode<N>(this)
		{
			{
				addDependency(ValidNumberNode.this.validatorNode);
			}

			@Override
			public boolean verify(N value)
			{
				return ValidNumberNode.this.validatorNode.getValue().verify(value);
			}
		};
	}

	/**
	 * Skips a null value. Writing the formatted value back to the wrapped node fires the value
	 * trigger, which in turn invalidates this node.
	 */
	private void formatValue()
	{
		if (refNode.getValue() != null)
		{
			refNode.setValue(getDefaultValidator().formatValue(refNode.getValue()));
		}
	}

	@Override
	public IPropertyManager<N> createPropertyManager()
	{
		return new IPropertyManager<>()
		{
			@Override
			public N getPropertyValue()
			{
				return ValidNumberNode.this.refNode.getValue();
			}

			@Override
			public void setPropertyValue(N value)
			{
				ValidNumberNode.this.refNode.setValue(ValidNumberNode.this.validatorNode.getValue().formatValue(value));
			}
		};
	}

	/**
	 * Invalidates when the activity turns active, so a value missed while inactive is read again.
	 */
	@Override
	public void update(IActivity activity)
	{
		if(activity.isActive())
		{
			invalidate();
		}
	}

	@Override
	public Set<IActivityUpdate> getChildUpdate()
	{
		return Collections.emptySet();
	}

	/**
	 * Detaches both triggers from the nodes they listen to, after the base class close.
	 */
	@Override
	public void close()
	{
		super.close();
		valueTrigger.removeDependencies(refNode);
		validatorTrigger.removeDependencies(validatorNode);
	}

}
