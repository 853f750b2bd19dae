// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the characteristics of a beam computed by the engine.
package fr.pelnenia.apiCivaUT;

/**
 * Characteristics of a beam computed by the engine.
 */
public class BeamCharacteristics {

	/** Focal distance (mm); NaN when not computed. */
	public double distance = Double.NaN;
}
