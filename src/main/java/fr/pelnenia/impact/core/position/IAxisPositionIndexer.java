package fr.pelnenia.impact.core.position;

/**
 * Découpage d'un axe en positions indexées: donne l'index d'une position.
 */
public interface IAxisPositionIndexer {

	/**
	 * @return le nombre de positions de l'axe.
	 */
	int getPositionCount();

	/**
	 * @return l'index de la position la plus proche; il peut être hors de [0, getPositionCount()[
	 *         pour une position hors de l'axe.
	 */
	int getIndex(double position);
}
