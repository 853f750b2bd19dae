// Replacement for the outside library fr.pelnenia.civavisu (background drawing): filling the gaps of an image between the data.
package fr.pelnenia.civavisu.mt.common.filling;

/**
 * Fills the gaps of an image between the pixels that data reached.
 */
public final class FillingProcessor {

	private FillingProcessor() {
	}

	/** The ways of filling the gaps. */
	public enum FillingAlgo {
	}
}
