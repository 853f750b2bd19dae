package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Plane of a ROI in imported indications; the names are those of the review planes.
 */
public enum EPlanRelecture {
	/**
	 * Names must stay identical to the review planes they map to.
	 */
	XY, XZ, YZ, RAYPATH;
}
