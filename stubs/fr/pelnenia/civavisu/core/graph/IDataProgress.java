// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the progress of a computation.
package fr.pelnenia.civavisu.core.graph;

/**
 * Receives the progress of a computation.
 */
public interface IDataProgress {

	/** Part done, from 0 to 1. */
	void setProgressFraction(double fraction);
}
