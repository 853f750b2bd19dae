// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the fields of the groups (indications 3D).
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

/**
 * The fields of the groups (indications 3D).
 */
public final class GgIndication3D {

	private static final GgIndication3D INSTANCE = new GgIndication3D();

	private GgIndication3D() {
	}

	public static GgIndication3D getInstance() {
		return INSTANCE;
	}
}
