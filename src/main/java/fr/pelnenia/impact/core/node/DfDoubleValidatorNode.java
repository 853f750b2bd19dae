/*
 * Supplies Double validators for the format-driven validator node. The range comes from the
 * wrapped node's default validator, and the DecimalFormat comes from the given format node.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;

import java.text.DecimalFormat;

public class DfDoubleValidatorNode extends DfNumberValidatorNode<Double, BasicDoubleValidator> {

	/**
	 * Kept here because the anonymous validator reads it, and the superclass copy is private.
	 */
	private final IRONode<DecimalFormat> dfNode;
	
	public DfDoubleValidatorNode(final INumberNode<Double> node, final IRONode<DecimalFormat> dfNode, final IActivity activity) {
		super(BasicDoubleValidator.class, node, dfNode,activity);
		this.dfNode = dfNode;
	}

	@Override
	public BasicDoubleValidator createValidator(final Double max, final Double min, final Double step) {
		return new BasicDoubleValidator(max, min, step) {
			@Override
			public DecimalFormat getDecimalFormat() {
				// The format is read on each call, so the validator reflects the node's current
				// value.
				return dfNode.getValue();
			}
		};
	}

}
