// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the order of the fields of the groups.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The order in which the fields of the groups of indications are sorted.
 */
public class TriChampsParamAsyncNode extends ADataNode {

	public TriChampsParamAsyncNode(ValeurChampsInd3DNode champs) {
		listenTo(champs);
	}
}
