package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Class BoundedNumberFieldValidatorNode.
 */
public abstract class BoundedNumberFieldValidatorNode<N extends Number> extends
		AValidatorNode<N>
{
	/**
	 * Verify.
	 * 
	 * @param value
	 *            the value
	 * @return true, if successful
	 */
	@Override
	public abstract boolean verify(N value);

	/**
	 * Gets the min value.
	 * 
	 * @return the min value
	 */
	public abstract N getMinValue();

	/**
	 * Gets the max value.
	 * 
	 * @return the max value
	 */
	public abstract N getMaxValue();

	/**
	 * Gets the resolution.
	 * 
	 * @return the resolution
	 */
	public abstract N getResolution();

	/**
	 * Format value.
	 * 
	 * @param value
	 *            the value
	 * @return the n
	 */
	public abstract N formatValue(Number value);

	/**
	 * Gets the class type.
	 * 
	 * @return the class type
	 */
	public abstract Class<? extends N> getClassType();

	/**
	 * This is the class used as the value type of the lazily built property validator node.
	 */
	private final Class<? extends INumberValidator<N>> type;

	/**
	 * Instantiates a new bounded number field validator value node.
	 * 
	 * @param node
	 *            the validated node
	 * @param activity
	 *            the activity
	 * @param type
	 *            the validator type
	 */
	public BoundedNumberFieldValidatorNode(IRONode<N> node, IActivity activity,
			Class<? extends INumberValidator<N>> type)
	{
		super(node, activity);
		this.type = type;
	}

	public INumberValidator<N> getValidator()
	{
		// A fresh wrapper is returned on each call. It reads bounds live from this node, so its
		// limits follow later changes.
		return new INumberValidator<N>()
		{

			@Override
			public boolean verify(N value)
			{
				return BoundedNumberFieldValidatorNode.this.verify(value);
			}

			@Override
			public N getMinValue()
			{
				return BoundedNumberFieldValidatorNode.this.getMinValue();
			}

			@Override
			public N getMaxValue()
			{
				return BoundedNumberFieldValidatorNode.this.getMaxValue();
			}

			@Override
			public N getResolution()
			{
				return BoundedNumberFieldValidatorNode.this.getResolution();
			}

			@Override
			public N formatValue(Number value)
			{
				return BoundedNumberFieldValidatorNode.this.formatValue(value);
			}

			@Override
			public Class<? extends N> getType()
			{
				return BoundedNumberFieldValidatorNode.this.getClassType();
			}

		};
	}

	private AComputeNode<INumberValidator<N>> propertyValidatorNode;

	/**
	 * Built on first call and cached afterwards. It recomputes when the validated node changes,
	 * giving listeners a new wrapper each time.
	 */
	public AComputeNode<INumberValidator<N>> getPropertyValidatorNode()
	{
		if (propertyValidatorNode == null)
		{
			this.propertyValidatorNode = new AComputeNode<INumberValidator<N>>(
					type)
			{
				{
					// Instance initializer: the dependency is registered before the node is first
					// used.
					addDependency(BoundedNumberFieldValidatorNode.this
							.getNode());
				}

				@Override
				public INumberValidator<N> computePropertyValue()
				{
					return BoundedNumberFieldValidatorNode.this.getValidator();
				}
			};
		}

		return propertyValidatorNode;
	}
}
