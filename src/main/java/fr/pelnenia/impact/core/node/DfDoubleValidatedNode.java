/*
 * Wraps a Double number node with a validator whose step and number format follow a DecimalFormat
 * node, under the given activity.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

import java.text.DecimalFormat;

public class DfDoubleValidatedNode extends NumberValidatedNode<Double> {

	public DfDoubleValidatedNode(final INumberNode<Double> node, final IRONode<DecimalFormat> dfNode, final IActivity activity) {
		super(node, new DfDoubleValidatorNode(node, dfNode, activity), activity);
	}

}
