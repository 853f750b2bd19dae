/*
 * Builds a NoneDoubleValidator whose maximum and minimum come from the two given nodes, with a
 * constant resolution node from NodeFactory and TrueActivity as activity.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.validator.NoneDoubleValidator;
import fr.pelnenia.impact.core.utils.TrueActivity;

/**
 * Noeud du validateur {@link NoneDoubleValidator} entre deux bornes données par des noeuds.
 */
public class NoneDoubleValidatorNode extends ANumberValidatorNode<Double, NoneDoubleValidator> {

	public NoneDoubleValidatorNode(IRONode<Double> maxNode, IRONode<Double> minNode) {
		super(NoneDoubleValidator.class, maxNode, minNode, NodeFactory.getInstance().getZeroZeroOneConstNode(),
				TrueActivity.get());
	}

	@Override
	public NoneDoubleValidator createValidator(Double max, Double min, Double res) {
		// Only the bounds reach the validator; the resolution argument is not passed on.
		return new NoneDoubleValidator(max, min);
	}
}
