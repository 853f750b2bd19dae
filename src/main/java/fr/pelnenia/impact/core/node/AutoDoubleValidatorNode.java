package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.AutoDoubleValidator;

/**
 * Class AutoDoubleValidatorNode.
 */
public class AutoDoubleValidatorNode extends ANumberValidatorNode<Double,AutoDoubleValidator>
{
	/**
	 * Instantiates a new auto double validator value node.
	 *
	 * @param minNode the min node
	 * @param maxNode the max node
	 * @param resolutionNode the resolution node
	 * @param activity the activity
	 */
	public AutoDoubleValidatorNode(final IRONode<Double> minNode, final IRONode<Double> maxNode, final IRONode<Double> resolutionNode, final IActivity activity)
	{
		// The validator class is passed to the base class so the node's value type is
		// AutoDoubleValidator. The min, max and resolution nodes feed createValidator.
		super(AutoDoubleValidator.class,minNode,maxNode,resolutionNode, activity);
	}

	/**
	 * A new validator is built from the current min, max and resolution each time the base class
	 * asks for one.
	 */
	@Override
	public AutoDoubleValidator createValidator(Double min, Double max, Double resolution)
	{
		return new AutoDoubleValidator(min,max,resolution);
	}

}
