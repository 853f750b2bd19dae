package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;

/**
 * L'interface des noeuds de liste en lecture seule.
 *
 * @param <T> Le type des valeurs de la liste.
 */
public interface IListRONode<T> extends IRONode<ObservableListCore<T>> {

	/**
	 * @return le noeud de la taille de la liste.
	 */
	IRONode<Integer> getSizeNode();

	/**
	 * @param i L'index.
	 * @return la valeur à l'index donné, {@code null} hors de la liste.
	 */
	T getValueAt(int i);
}
