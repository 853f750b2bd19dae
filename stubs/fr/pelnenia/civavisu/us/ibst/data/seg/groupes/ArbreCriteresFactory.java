// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the tree of criteria sorting the groups.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;

/**
 * Gives the tree of criteria that sorts the groups of indications, and its default criterion.
 */
public final class ArbreCriteresFactory {

	private static final IFeuilleCritere FEUILLE_DEFAUT = new IFeuilleCritere() {
	};

	private static final INoeudCritere ARBRE = new INoeudCritere() {
	};

	private ArbreCriteresFactory() {
	}

	public static INoeudCritere getArbreCritere() {
		return ARBRE;
	}

	public static IFeuilleCritere getFeuilleCritereDefaut() {
		return FEUILLE_DEFAUT;
	}
}
