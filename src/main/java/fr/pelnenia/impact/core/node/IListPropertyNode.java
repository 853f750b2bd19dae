package fr.pelnenia.impact.core.node;

/**
 * Noeud de liste, propriété d'un objet, dont les éléments sont des noeuds de propriété.
 *
 * @param <T> Le type des valeurs de la liste.
 */
public interface IListPropertyNode<T> extends IListNode<T>, INodeListNode<APropertyNode<T>, T> {

	@Override
	APropertyNode<T> getNodeAt(Class<T> type, int index);
}
