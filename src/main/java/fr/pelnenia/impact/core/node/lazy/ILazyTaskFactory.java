package fr.pelnenia.impact.core.node.lazy;

/**
 * Fabrique des tâches de calcul d'un noeud lazy: une nouvelle tâche par calcul.
 *
 * @param <T> le type de la valeur calculée.
 */
public interface ILazyTaskFactory<T> {

	/**
	 * Must return a new task on each call, since each computation takes its own task.
	 */
	ALazyTask<T> buildTask();
}
