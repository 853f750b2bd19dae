// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the fields of the points (indications 1D).
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * The fields of the points (indications 1D).
 */
public final class GgIndication1D {

	private static final GgIndication1D INSTANCE = new GgIndication1D();

	private GgIndication1D() {
	}

	public static GgIndication1D getInstance() {
		return INSTANCE;
	}
}
