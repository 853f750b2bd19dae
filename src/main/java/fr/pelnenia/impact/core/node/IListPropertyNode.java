package fr.pelnenia.impact.core.node;

/**
 * Noeud de liste, propriété d'un objet, dont les éléments sont des noeuds de propriété.
 *
 * @param <T> Le type des valeurs de la liste.
 */
public interface IListPropertyNode<T> extends IListNode<T> {

	/**
	 * @param type Le type de l'élément.
	 * @param index L'index.
	 * @return le noeud de l'élément à l'index donné, du type de noeud attendu par l'appelant.
	 */
	<N extends APropertyNode<T>> N getNodeAt(Class<T> type, int index);
}
