package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;

/**
 * Construit les parametres du calcul AVG a partir du curseur ou du pic courant.
 */
public interface IAvgParameterBuilder {

	/**
	 * The cursor the next parameters are built from, as opposed to the current peak.
	 */
	void setCursorInfo(ICursorInfo cursorInfo);

	/**
	 * @param params les derniers parametres, pour reconnaitre un calcul inchange
	 * @return les nouveaux parametres
	 */
	AvgParameters getParameters(AvgParameters params);
}
