// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): what the engine needs to build a control model.
package fr.pelnenia.apiCivaUT;

/**
 * Gives the native handles from which the engine builds a control model.
 */
public interface IModelControlUT {

	long getModUtilisationTraducteur();
}
