package fr.pelnenia.impact.core.position;

/**
 * Positions indexées d'un axe: position d'un index et index d'une position.
 */
public interface IAxisPositionAccessor extends IAxisPositionIndexer {

	/**
	 * @return la position de l'index donné.
	 */
	double getPosition(int index);

	/**
	 * @return la position de l'index 0.
	 */
	double getFirstPosition();

	/**
	 * @return la position du dernier index.
	 */
	double getLastPosition();

	/**
	 * @return le pas entre deux positions.
	 */
	double getPositionStep();
}
