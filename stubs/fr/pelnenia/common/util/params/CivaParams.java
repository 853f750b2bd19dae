// Replacement for the outside library fr.pelnenia.common (parameters): drawing parameters.
package fr.pelnenia.common.util.params;

/**
 * Drawing parameters.
 */
public final class CivaParams {

	/** Smallest drag (pixels) taken as a drawn shape rather than a click. */
	private static final int DELTA_DRAW = 3;

	private CivaParams() {
	}

	public static int getDeltaDraw() {
		return DELTA_DRAW;
	}
}
