// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the image of a sector of ray paths.
package fr.pelnenia.civavisu.core.graph.image.algo;

import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.util.RayPath;

/**
 * Image of a sector: the plane swept by a fan of ray paths.
 */
public final class SecteurAlgo {

	private SecteurAlgo() {
	}

	/** The ray paths of the sector. */
	public interface Accessor extends IDataAccessor {

		int getNbTrajets() throws InterruptedException;

		RayPath getTrajDesc(int numTrajet) throws InterruptedException;
	}
}
