// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): a 2D profile held by the native library.
package fr.pelnenia.apiCivaUT;

/**
 * A 2D profile held by the native library.
 */
public interface IAPIDataProfile {

	boolean isValid();
}
