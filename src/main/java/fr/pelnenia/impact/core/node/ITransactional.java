package fr.pelnenia.impact.core.node;

/**
 * Objet dont les modifications peuvent être regroupées dans une transaction.
 *
 * @see NodeBinding#runTransaction(Runnable, ITransactional...)
 */
public interface ITransactional {

	/**
	 * Ouverture d'une transaction.
	 */
	void openTransaction();

	/**
	 * Fermeture de la transaction ouverte par {@link #openTransaction()}.
	 */
	void closeTransaction();
}
