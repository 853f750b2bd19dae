package fr.pelnenia.impact.core.constant;

/**
 * État de l'import de lois de focalisation calculées hors de l'application.
 */
public enum CivaLawImportStatus {
	/** Lois importées et valides. */
	VALID,
	/** Échec de l'import. */
	FAIL
}
