package fr.pelnenia.impact.core.node;

/**
 * L'interface des noeuds lazy.
 *
 * @param <T> Le type des valeurs du noeud.
 */
public interface ILazyNode<T> extends INode<T> {

	/**
	 * Positionnement de l'instance initialement créée à la construction du noeud.
	 *
	 * @param instance L'instance.
	 */
	void setInitialInstance(T instance);

	/**
	 * Ajout des dépendances du noeud.
	 *
	 * @param deps Les dépendances à ajouter.
	 */
	void addDependencies(IRONode<?>... deps);

	/**
	 * Suppression des dépendances du noeud.
	 *
	 * @param deps Les dépendances à supprimer.
	 */
	void removeDependencies(IRONode<?>... deps);

	/**
	 * Suppression de toutes les dépendances du noeud.
	 */
	void removeAllDependencies();
}
