package fr.pelnenia.impact.core;

/**
 * Objet qui lit ou écrit ses fichiers dans un répertoire donné.
 */
public interface IPathSettable {

	/**
	 * Called by AdaptatorFactory.setPath with the same directory for every adapter that implements
	 * it.
	 */
	void setPath(String path);
}
