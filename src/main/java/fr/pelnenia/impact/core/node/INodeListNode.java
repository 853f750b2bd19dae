package fr.pelnenia.impact.core.node;

/**
 * Noeud de liste dont chaque élément est lui-même porté par un noeud.
 *
 * @param <N> Le type des noeuds des éléments.
 * @param <T> Le type des valeurs de la liste.
 */
public interface INodeListNode<N extends IRONode<T>, T> extends IListRONode<T> {

	/**
	 * @param type Le type de l'élément.
	 * @param i L'index.
	 * @return le noeud de l'élément à l'index donné.
	 */
	N getNodeAt(Class<T> type, int i);
}
