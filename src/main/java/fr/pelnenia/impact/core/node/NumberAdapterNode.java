package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

/**
 * Présente un noeud de valeur numérique comme un noeud numérique. La valeur écrite est transmise au
 * noeud d'origine s'il est positionnable; le validateur accepte toute valeur (celui d'un élément
 * de liste ne peut se construire : la liste n'a pas de type où lire ses contraintes).
 *
 * @param <N> le type numérique.
 */
public class NumberAdapterNode<N extends Number> extends ANode<N> implements INumberNode<N> {

	private final Class<N> numberType;

	private final IRONode<N> refNode;

	private INumberValidator<N> defaultValidator;

	public NumberAdapterNode(Class<N> numberType, IRONode<N> refNode) {
		this(numberType, refNode, TrueActivity.get());
	}

	public NumberAdapterNode(Class<N> numberType, IRONode<N> refNode, IActivity activity) {
		super(numberType, activity);
		this.numberType = numberType;
		this.refNode = refNode;
		// As a dependency, the source node invalidates this adapter whenever it changes.
		addDependency(refNode);
	}

	@Override
	public boolean isSettable() {
		// A read-only source, or one that is not an INode, makes the adapter read-only too.
		return refNode instanceof INode && ((INode<N>) refNode).isSettable();
	}

	@Override
	public IPropertyManager<N> createPropertyManager() {
		return new IPropertyManager<N>() {

			@Override
			public N getPropertyValue() {
				return refNode.getValue();
			}

			// The source is cast to INode, so writing through a read-only source throws
			// ClassCastException.
			@Override
			public void setPropertyValue(N value) {
				((INode<N>) refNode).setValue(value);
			}
		};
	}

	@Override
	public INumberValidator<N> getDefaultValidator() {
		// The permissive validator is built once and reused on later calls.
		if (defaultValidator == null) {
			defaultValidator = new INumberValidator<N>() {

				@Override
				public boolean verify(N value) {
					return true;
				}

				@Override
				public N getMinValue() {
					return null;
				}

				@Override
				public N getMaxValue() {
					return null;
				}

				@Override
				public N getResolution() {
					return null;
				}

				@Override
				public N formatValue(Number value) {
					// Formatting only converts the type and applies no bounds. For an Integer
					// node, 2.6 gives 3.
					return (value == null) ? null : convert(numberType, value.doubleValue());
				}

				@Override
				public Class<? extends N> getType() {
					return numberType;
				}
			};
		}
		return defaultValidator;
	}

	/**
	 * @return la valeur dans le type numérique donné (arrondie pour les types entiers).
	 */
	@SuppressWarnings("unchecked")
	public static <N extends Number> N convert(Class<N> type, double value) {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2. NaN gives 0.
		Number result;
		if (type == Integer.class) {
			result = (int) Math.round(value);
		} else if (type == Long.class) {
			result = Math.round(value);
		} else if (type == Short.class) {
			// Narrowing wraps instead of clamping. 40000 as Short gives -25536, and 200 as Byte
			// gives -56.
			result = (short) Math.round(value);
		} else if (type == Byte.class) {
			result = (byte) Math.round(value);
		} else if (type == Float.class) {
			result = (float) value;
		} else {
			// Any type not listed above, Double included, receives a Double.
			result = value;
		}
		return (N) result;
	}
}
