package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Noeud dont la valeur est le validateur numérique d'un noeud: bornes et résolution données par
 * trois noeuds. La valeur est valide entre les bornes (incluses); la mise en forme arrondit à la
 * résolution. Les sous-classes peuvent redéfinir {@link #verify(Number)} et
 * {@link #formatValue(Number)}.
 *
 * @param <N> le type numérique.
 */
public class NumberValidatorNode<N extends Number> extends ANumberValidatorNode<N, INumberValidator<N>> {

	private final Class<N> numberType;

	private final INumberNode<N> node;

	private IValidityNode validityNode;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public NumberValidatorNode(Class<N> numberType, INumberNode<N> node, IRONode<N> maxNode, IRONode<N> minNode,
			IRONode<N> resNode, IActivity activity) {
		// The raw cast is needed because a class literal cannot carry the type argument of
		// INumberValidator.
		super((Class) INumberValidator.class, maxNode, minNode, resNode, activity);
		this.numberType = numberType;
		this.node = node;
	}

	/**
	 * @return le noeud validé.
	 */
	public INumberNode<N> getNode() {
		return node;
	}

	/**
	 * @return le noeud de validité de la valeur du noeud validé selon ce validateur (créé une
	 *         fois).
	 */
	public IValidityNode getValiditorNode() {
		// Built on first call and reused afterwards.
		if (validityNode == null) {
			validityNode = new ValidityNode<N>(node, this);
		}
		return validityNode;
	}

	/**
	 * @return {@code true} si la valeur est entre les bornes (une borne absente ne limite pas).
	 */
	public boolean verify(N value) {
		if (value == null) {
			return true;
		}
		// A missing bound does not limit: with min 0 and max absent, 1e9 is valid.
		N min = getMinNode().getValue();
		N max = getMaxNode().getValue();
		// Compared as doubles, bounds included: with min 0 and max 10, 10 is valid and 10.5 is
		// not.
		double v = value.doubleValue();
		return (min == null || v >= min.doubleValue()) && (max == null || v <= max.doubleValue());
	}

	/**
	 * @return la valeur arrondie à la résolution, dans le type du noeud.
	 */
	public N formatValue(Number value) {
		if (value == null) {
			return null;
		}
		N res = getResNode().getValue();
		double v = value.doubleValue();
		// A missing, zero or negative resolution leaves the value unrounded. Example: resolution
		// 0.5, value 1.3 gives round(2.6) = 3, so 1.5.
		if (res != null && res.doubleValue() > 0) {
			v = Math.round(v / res.doubleValue()) * res.doubleValue();
		}
		// The rounded double is converted back to the node's own numeric type.
		return NumberAdapterNode.convert(numberType, v);
	}

	@Override
	public INumberValidator<N> createValidator(final N max, final N min, final N res) {
		// Min, max and resolution are returned as given here, but verify and formatValue read the
		// nodes at call time.
		return new INumberValidator<N>() {

			@Override
			public boolean verify(N value) {
				return NumberValidatorNode.this.verify(value);
			}

			@Override
			public N getMinValue() {
				return min;
			}

			@Override
			public N getMaxValue() {
				return max;
			}

			@Override
			public N getResolution() {
				return res;
			}

			@Override
			public N formatValue(Number value) {
				return NumberValidatorNode.this.formatValue(value);
			}

			@Override
			public Class<? extends N> getType() {
				return numberType;
			}
		};
	}
}
