// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): a model on which the FTP algorithm runs.
package fr.pelnenia.apiCivaUT;

/**
 * A model on which the FTP algorithm runs.
 */
public interface IModelAlgoFTP {
}
