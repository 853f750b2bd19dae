// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the parameters of the management of the groups.
package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.gestgroupes.data.criteres.IFeuilleCritere;
import fr.pelnenia.civavisu.gestgroupes.data.criteres.INoeudCritere;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The parameters of the management of the groups of indications: the tree of criteria and the default criterion.
 */
public class GestGroupesParamNode extends ADataNode {

	private final INoeudCritere arbreCritere;
	private final IFeuilleCritere feuilleCritereDefaut;

	public GestGroupesParamNode(INoeudCritere arbreCritere, IFeuilleCritere feuilleCritereDefaut) {
		this.arbreCritere = arbreCritere;
		this.feuilleCritereDefaut = feuilleCritereDefaut;
	}
}
