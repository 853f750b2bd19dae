package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Calcule la position sur un axe d'une trame, à partir de son temps et des valeurs des codeurs.
 */
public interface IPositionExtractor {

	/**
	 * @param time le temps de la trame.
	 * @param coders les valeurs des codeurs de la trame.
	 * @return la position.
	 */
	double getPosition(float time, IntList coders);

	/**
	 * Même calcul pour la trame d'index donné; par défaut l'index n'intervient pas.
	 */
	default double getPosition(float time, IntList coders, int frameIndex) {
		// Extractors that do not depend on the frame need only implement the two-argument form.
		// Composite extractors must override this one to forward the index to what they wrap.
		return getPosition(time, coders);
	}
}
