// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the fields of the segments (indications 2D).
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * The fields of the segments (indications 2D).
 */
public final class GgIndication2D {

	private static final GgIndication2D INSTANCE = new GgIndication2D();

	private GgIndication2D() {
	}

	public static GgIndication2D getInstance() {
		return INSTANCE;
	}
}
