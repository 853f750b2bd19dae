package fr.pelnenia.impact.core.effect;

/**
 * Écouteur du début et de la fin d'un chargement.
 */
public interface ILoadingListener {

	/**
	 * Called when a loading begins; stopLoading is called when it ends.
	 */
	void startLoading();

	void stopLoading();
}
