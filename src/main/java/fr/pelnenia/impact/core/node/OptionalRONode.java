package fr.pelnenia.impact.core.node;

/**
 * Valeur d'un noeud facultatif: la valeur par défaut quand le noeud est absent ou sans valeur.
 *
 * @param <T> le type de la valeur.
 */
public class OptionalRONode<T> extends AComputeNode<T> {

	private final IRONode<? extends T> node;

	private final T defaultValue;

	public OptionalRONode(Class<? extends T> type, IRONode<? extends T> node, T defaultValue) {
		super(type);
		this.node = node;
		this.defaultValue = defaultValue;
		// Without a node no dependency is registered, and the value is always the default.
		if (node != null) {
			addDependency(node);
		}
	}

	@Override
	public T computePropertyValue() {
		T value = (node == null) ? null : node.getValue();
		// A null value from the node also yields the default.
		return (value == null) ? defaultValue : value;
	}
}
