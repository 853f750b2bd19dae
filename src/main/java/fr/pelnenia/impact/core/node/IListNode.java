package fr.pelnenia.impact.core.node;

/**
 * L'interface des noeuds de liste dont les valeurs sont positionnables.
 *
 * @param <T> Le type des valeurs de la liste.
 */
public interface IListNode<T> extends IListRONode<T> {

	/**
	 * Positionnement d'une valeur à un index donné de la liste.
	 *
	 * @param i L'index de la valeur à positionner
	 * @param value La nouvelle valeur.
	 */
	void setValueAt(int i, T value);

	/**
	 * Ouverture de la transaction pour la modification de la liste à l'index donné.
	 * Non supporté par défaut.
	 *
	 * @param i L'index.
	 */
	default void openTransactionAt(int i) {
		// Callers must only use transactions on implementations that override this; the default
		// always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Fermeture de la transaction pour la modification de la liste à l'index donné.
	 * Non supporté par défaut.
	 *
	 * @param i L'index.
	 */
	default void closeTransactionAt(int i) {
		// Must pair with openTransactionAt on the same index; the default throws as well.
		throw new UnsupportedOperationException();
	}
}
