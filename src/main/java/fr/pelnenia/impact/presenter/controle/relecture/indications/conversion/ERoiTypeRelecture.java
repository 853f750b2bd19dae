package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Kind of ROI in imported indications: drawn on indexed data, on true (corrected) data or on the
 * specimen. The names are those of the review ROI types.
 */
public enum ERoiTypeRelecture {
	/**
	 * Names must stay identical to the review ROI types they map to.
	 */
	FromIndexed, FromTrue, FromSpecimen;
}
