/*
 * Builds BasicDoubleValidator instances from three Double nodes: maximum, minimum and resolution.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;

public class DoubleValidatorNode extends ANumberValidatorNode<Double, BasicDoubleValidator>
{

	/**
	 * Uses the activity from TrueActivity.get() when the caller gives none.
	 */
	public DoubleValidatorNode(IRONode<Double> maxiNode, IRONode<Double> miniNode, IRONode<Double> resoNode) {
		this(maxiNode, miniNode, resoNode, TrueActivity.get()) ;
	}

	public DoubleValidatorNode(
			IRONode<Double> maxiNode, IRONode<Double> miniNode, IRONode<Double> resoNode, IActivity activite) {
		super(BasicDoubleValidator.class, maxiNode, miniNode, resoNode, activite) ;
	}

	/**
	 * Argument order is maximum, minimum, resolution, the same order BasicDoubleValidator's
	 * constructor takes.
	 */
	@Override
	public BasicDoubleValidator createValidator(Double valmaxi, Double valmini, Double valreso){
		return new BasicDoubleValidator(valmaxi, valmini, valreso);
	}
}
