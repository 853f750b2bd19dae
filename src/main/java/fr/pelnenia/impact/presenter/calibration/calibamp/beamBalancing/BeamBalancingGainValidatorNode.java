/*
 * Validates a beam compensation gain by delegating to the default validator of the gain node
 * itself, fetched again on each call so it follows any change made to it. When that node has no
 * validator, any value passes and the bounds reported are plus and minus Double.MAX_VALUE. The
 * step is fixed at 0.1.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Compensation gain of one beam: checked against the limits of the model's gain, with a step of
 * 0.1 dB. An empty field is accepted.
 */
public class BeamBalancingGainValidatorNode extends BoundedNumberFieldValidatorNode<Double> {

	public static final double RESOLUTION = 0.1;

	private final INumberNode<Double> gainNode;

	public BeamBalancingGainValidatorNode(INumberNode<Double> gainNode, IActivity activity) {
		super(gainNode, activity, null);
		this.gainNode = gainNode;
	}

	private INumberValidator<Double> getModelValidator() {
		return gainNode.getDefaultValidator();
	}

	@Override
	public boolean verify(Double value) {
		if (value == null) {
			return true;
		}
		final INumberValidator<Double> validator = getModelValidator();
		// A null value passes before the model validator is consulted, and a missing validator
		// lets every number through.
		return validator == null || validator.verify(value);
	}

	@Override
	public Double getMinValue() {
		final INumberValidator<Double> validator = getModelValidator();
		// Uses -Double.MAX_VALUE and not Double.MIN_VALUE, which in Java is the smallest positive
		// double, not the most negative one.
		return validator == null ? -Double.MAX_VALUE : validator.getMinValue();
	}

	@Override
	public Double getMaxValue() {
		final INumberValidator<Double> validator = getModelValidator();
		return validator == null ? Double.MAX_VALUE : validator.getMaxValue();
	}

	@Override
	public Double getResolution() {
		return RESOLUTION;
	}

	@Override
	public Double formatValue(Number value) {
		return value == null ? null : value.doubleValue();
	}

	@Override
	public Class<? extends Double> getClassType() {
		return Double.class;
	}
}
