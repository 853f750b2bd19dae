// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): what the engine needs to show a specimen.
package fr.pelnenia.apiCivaUT;

/**
 * Gives the native handles of a specimen.
 */
public interface IModelPieceView {

	long getModPiece();

	long getModPieceSimple();
}
