/*
 * Exposes a Double value node from the xtools layer as an INumberNode so that numeric widgets can
 * work with it.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

public class DoubleValueNode extends XToolsValueNode<Double> implements INumberNode<Double> {

	public DoubleValueNode(IROValueNode<Double> valueNode) {
		super(valueNode, Double.class) ;
	}

	/**
	 * Always returns BasicDoubleValidator.defaultValidator, the same shared instance for every
	 * node of this kind.
	 */
	@Override
	public INumberValidator<Double> getDefaultValidator() {
		return BasicDoubleValidator.defaultValidator ;
	}
}
