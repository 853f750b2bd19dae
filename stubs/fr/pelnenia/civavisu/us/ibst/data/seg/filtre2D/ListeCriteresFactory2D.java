// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the criteria of the 2D segmentation.
package fr.pelnenia.civavisu.us.ibst.data.seg.filtre2D;

import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;

/**
 * Gives the criteria of the 2D segmentation.
 */
public final class ListeCriteresFactory2D {

	private static final IListeCriteres2D LISTE = new IListeCriteres2D() {
	};

	private ListeCriteresFactory2D() {
	}

	public static IListeCriteres2D getListeCritere() {
		return LISTE;
	}
}
