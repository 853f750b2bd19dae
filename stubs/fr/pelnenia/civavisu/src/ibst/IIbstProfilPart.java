// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the specimen profile of a source.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civa.math.CoordSystemImm;

/**
 * The profile part of an inspection data source: the outline of the specimen in a plane.
 */
public interface IIbstProfilPart {

	/** Outline of the specimen in the XZ plane of coord: lists of {x, z} points. */
	double[][] getProfilPiece(CoordSystemImm coord) throws InterruptedException;
}
