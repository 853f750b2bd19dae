// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the accessors of the acquired data.
package fr.pelnenia.visudck.us.ibst.data.iterators.signals;

/**
 * Builds the accessors of the acquired data.
 */
public final class DataAccessorBuilder {

	/** How the signals of a cell are gone through: each one, or only the one of maximum amplitude. */
	public enum ITERATE_POLICY {
		ALL_SIGNALS, MAX_SIGNAL
	}

	private DataAccessorBuilder() {
	}
}
