package fr.pelnenia.impact.core.node;

/**
 * Gestionnaire de propriété qui lit et écrit la valeur d'un noeud de référence interchangeable.
 * Sans référence la valeur est {@code null}; l'écriture n'est transmise qu'à une référence
 * positionnable.
 *
 * @param <T> le type de la valeur.
 * @param <N> le type du noeud de référence.
 */
public class PropertyManager<T, N extends IRONode<T>> implements IPropertyManager<T> {

	private N refNode;

	public N getRefNode() {
		return refNode;
	}

	/**
	 * Change le noeud de référence.
	 *
	 * @return l'ancien noeud de référence.
	 */
	public N changeRefNode(N newRefNode) {
		// The swap notifies no one; the caller gets the old node back to unhook it.
		N oldRefNode = this.refNode;
		this.refNode = newRefNode;
		return oldRefNode;
	}

	@Override
	public T getPropertyValue() {
		return (refNode == null) ? null : refNode.getValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setPropertyValue(T value) {
		// Writes to a read-only reference node are silently dropped.
		if (refNode instanceof INode) {
			((INode<T>) refNode).setValue(value);
		}
	}
}
