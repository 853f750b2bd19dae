// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the ray path part of a source.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;

/**
 * The ray path part of an inspection data source.
 */
public interface IIbstRayPathPart extends IIBSTRayPath {

	IbstSubGrid getCoplanarSubGrid(int numLigne, int numRafale, int numSequence, int numTir, int masqueOnde)
			throws InterruptedException;

	/** Time added to the times of the paths. */
	double getTimeOffset();
}
