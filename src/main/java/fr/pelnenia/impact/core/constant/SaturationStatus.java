package fr.pelnenia.impact.core.constant;

/**
 * État de saturation du signal.
 */
public enum SaturationStatus {
	/** Détection de la saturation désactivée. */
	DISABLED,
	/** Pas de saturation. */
	NO_STATURATION,
	/** Signal saturé. */
	SATURATION
}
