package fr.pelnenia.impact.core.node;

/**
 * Sauvegarde de la valeur d'un noeud, pour pouvoir l'annuler ou la comparer ensuite.
 *
 * @param <T> le type de la valeur.
 */
public interface INodeCloneableSupport<T> {

	/**
	 * Sauvegarde une copie de la valeur courante.
	 */
	void save();

	/**
	 * Oublie la valeur sauvegardée.
	 */
	void discard();

	/**
	 * @return {@code true} si la valeur diffère de celle sauvegardée.
	 */
	boolean hasNodeValueChangedSinceSave();

	/**
	 * Remet la valeur sauvegardée.
	 */
	void undo();

	/**
	 * @return {@code true} si la valeur est équivalente à celle sauvegardée selon le comparateur.
	 */
	boolean isEquivalentToSavedValue(IValueComparator<T> comparator);
}
