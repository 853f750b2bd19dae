package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;

/**
 * Validator node for integer values
 */
public class IntegerValidatorNode extends ANumberValidatorNode<Integer, BasicIntegerValidator> {

	/**
	 * Constructor (no activity)
	 * @param maxNode hold the node of max value
	 * @param minNode hold the node of min value
	 * @param stepNode contain the step value node of the validator
	 */
	public IntegerValidatorNode(IRONode<Integer> maxNode, IRONode<Integer> minNode, IRONode<Integer> stepNode) {
		// Uses an activity that is always on, so the validator never depends on an activity node.
		this(maxNode, minNode, stepNode, TrueActivity.get());
	}
	
	/**
	 * Constructor
	 * @param maxNode hold the node of max value
	 * @param minNode hold the node of min value
	 * @param stepNode contain the step value node of the validator
	 * @param activityNode node giving the activity status
	 */
	public IntegerValidatorNode(IRONode<Integer> maxNode, IRONode<Integer> minNode, IRONode<Integer> stepNode, IActivity activityNode) {
		// Max, min and step nodes are passed in that order, matching createValidator's parameter
		// order.
		super(BasicIntegerValidator.class, maxNode, minNode, stepNode, activityNode);
	}

	@Override
	public BasicIntegerValidator createValidator(Integer max, Integer min, Integer step) {
		// Argument order is max, min, step, as BasicIntegerValidator expects.
		return new BasicIntegerValidator(max, min, step);
	}
}
