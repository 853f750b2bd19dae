package fr.pelnenia.impact.core.constant;

/**
 * État du calcul des lois de focalisation.
 */
public enum FocalisationStatus {
	/** Calcul en cours. */
	INPROGRESS,
	/** Lois calculées. */
	VALID,
	/** Échec du calcul. */
	FAIL,
	/** Échec du calcul sur le balayage. */
	FAIL_SWEEP
}
