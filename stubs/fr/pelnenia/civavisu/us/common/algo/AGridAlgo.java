// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic algorithms): the base of the algorithms that put data on a grid of pixels.
package fr.pelnenia.civavisu.us.common.algo;

/**
 * Base of the algorithms that put data on a grid of pixels.
 */
public abstract class AGridAlgo {

	/** Which datum a pixel reached by several keeps: the last one. */
	public enum CritereCumul {
		LAST
	}
}
