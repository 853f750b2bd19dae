// Replacement for the outside library fr.pelnenia.civavisu (background drawing): a part of a drawing computed in the background.
package fr.pelnenia.civavisu.mt.common.graph;

/**
 * A part of a drawing computed in the background; its result is of type T.
 */
public interface IBkgGrPart<T> {

	/** Computes the part (in the background). */
	T compute() throws InterruptedException;

	/** Uses the result (in the Swing thread). */
	void apply(T result);
}
