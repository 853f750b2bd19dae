package fr.pelnenia.impact.core;

/**
 * Objet qui numérote les fichiers binaires qu'il écrit.
 */
public interface IBinaryFileNumbered {

	/**
	 * Remet la numérotation des fichiers à zéro.
	 */
	void resetBinaryFileNumber();
}
