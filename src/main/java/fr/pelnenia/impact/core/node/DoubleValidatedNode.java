/*
 * Adds to a Double node a validator node that is built lazily on its first request and checks each
 * value against the INumberValidator currently held by the validator source node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

public class DoubleValidatedNode extends NumberValidatedNode<Double> {

	private IValidatorNode<Double> validatorNode ;

	/**
	 * Constructeur.
	 *
	 * @param doubleNode Source de double.
	 * @param numberValidatorNode Validateur du double.
	 * @param activity Activité de la source de double.
	 */
	public DoubleValidatedNode(
		INode<Double> doubleNode,
		IRONode<? extends INumberValidator<Double>> numberValidatorNode,
		IActivity activity)
	{
		super(doubleNode, numberValidatorNode, activity) ;
		getValidatorNode().addDependency(numberValidatorNode);
	}

	@Override
	public IValidatorNode<Double> getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = new AValidatorNode<Double>(this) {
				@Override
				public boolean verify(Double value) {
					// Reads the validator source at every check, so a new validator takes effect
					// on the next verification without rebuilding this node.
					return ((INumberValidator<Double>) DoubleValidatedNode.this.getNumberValidatorNode().getValue()).verify(value);
				}
			};
			// The validity result therefore also changes whenever the source swaps its validator,
			// not only when the checked value changes.
			validatorNode.addDependency(getNumberValidatorNode());
		}
		return validatorNode ;
	}
}
