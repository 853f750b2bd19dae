// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the values of the fields of the 1D indications.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The values of the fields of the 1D indications (points). This stand-in runs no segmentation: there are none.
 */
public class ValeurChampsInd1DNode extends ADataNode {

	public ValeurChampsInd1DNode(IbstInfosGroupesNode groupes) {
		listenTo(groupes);
	}
}
