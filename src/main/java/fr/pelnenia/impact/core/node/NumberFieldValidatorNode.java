/*
 * Validates a field's number by delegating to whatever INumberValidator the given node holds,
 * fetched again on every call rather than cached. That node is registered as a dependency. When it
 * holds no validator, every value passes, the bounds, resolution and type are null, and values go
 * back unformatted.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Validateur d'un champ numérique d'après le validateur numérique porté par un noeud (bornes,
 * résolution, mise en forme).
 *
 * @param <N> le type numérique.
 */
public class NumberFieldValidatorNode<N extends Number> extends BoundedNumberFieldValidatorNode<N> {

	private final IRONode<? extends INumberValidator<N>> numberValidatorNode;

	public NumberFieldValidatorNode(IRONode<N> node, IActivity activity,
			IRONode<? extends INumberValidator<N>> numberValidatorNode, Class<? extends INumberValidator<N>> type) {
		super(node, activity, type);
		this.numberValidatorNode = numberValidatorNode;
		addDependency(numberValidatorNode);
	}

	private INumberValidator<N> getNumberValidator() {
		return numberValidatorNode.getValue();
	}

	@Override
	public boolean verify(N value) {
		INumberValidator<N> validator = getNumberValidator();
		// A null value passes as well, so an empty field is never rejected here.
		return validator == null || value == null || validator.verify(value);
	}

	@Override
	public N getMinValue() {
		INumberValidator<N> validator = getNumberValidator();
		return (validator == null) ? null : validator.getMinValue();
	}

	@Override
	public N getMaxValue() {
		INumberValidator<N> validator = getNumberValidator();
		return (validator == null) ? null : validator.getMaxValue();
	}

	@Override
	public N getResolution() {
		INumberValidator<N> validator = getNumberValidator();
		return (validator == null) ? null : validator.getResolution();
	}

	@SuppressWarnings("unchecked")
	@Override
	public N formatValue(Number value) {
		INumberValidator<N> validator = getNumberValidator();
		// With no validator the number is only cast to N, with no rounding or type conversion.
		return (validator == null) ? (N) value : validator.formatValue(value);
	}

	@Override
	public Class<? extends N> getClassType() {
		INumberValidator<N> validator = getNumberValidator();
		return (validator == null) ? null : validator.getType();
	}
}
