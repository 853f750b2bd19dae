package fr.pelnenia.impact.core.node;

/**
 * Noeud dont la valeur peut être sauvegardée, restaurée et copiée.
 *
 * @param <T> le type de la valeur.
 */
public interface ICloneableNode<T> {

	/**
	 * This support holds the saved copy that save, discard, undo and the saved-value comparisons
	 * work on.
	 */
	INodeCloneableSupport<T> getCloneableSupport();

	/**
	 * @return une copie de la valeur du noeud.
	 */
	T cloneValue();

	boolean hasNodeValueChangedSinceSave();

	boolean isModified();

	void save();

	void discard();

	void undo();

	/**
	 * Oublie l'état modifié du noeud.
	 */
	void clearHistory();

	boolean isEquivalentToSavedValue(IValueComparator<T> comparator);
}
