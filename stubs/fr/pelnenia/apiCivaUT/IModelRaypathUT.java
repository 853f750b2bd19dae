// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): what the engine needs to compute ray paths.
package fr.pelnenia.apiCivaUT;

/**
 * Gives the native handles from which the engine computes ray paths.
 */
public interface IModelRaypathUT extends IModelControlUT, IModelSettingsUT {

	long getModCtrlUS();

	long getDataUtilisationTraducteurPieceSimple();
}
