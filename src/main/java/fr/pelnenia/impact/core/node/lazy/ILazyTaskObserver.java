package fr.pelnenia.impact.core.node.lazy;

/**
 * Observateur de l'exécution d'une tâche lazy.
 *
 * @param <T> le type du résultat de la tâche.
 */
public interface ILazyTaskObserver<T> {

	/**
	 * Exception levée par la tâche.
	 */
	void treatException(Exception e);

	/**
	 * Début de la tâche.
	 */
	void taskBegin();

	/**
	 * Fin de la tâche, avec son résultat.
	 */
	void taskEnd(T result);

	/**
	 * Annulation de la tâche.
	 */
	void taskCancelled();
}
