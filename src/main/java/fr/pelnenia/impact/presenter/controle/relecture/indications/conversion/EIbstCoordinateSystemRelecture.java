package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Coordinate system of a ROI in imported indications; the names are those of the review
 * coordinate systems.
 */
public enum EIbstCoordinateSystemRelecture {
	/**
	 * Names must stay identical to the review coordinate systems they map to.
	 */
	GLOBAL, PROBE;
}
