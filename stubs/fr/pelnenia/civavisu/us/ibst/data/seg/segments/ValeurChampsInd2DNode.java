// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the values of the fields of the 2D indications.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The values of the fields of the 2D indications (segments). This stand-in runs no segmentation: there are none.
 */
public class ValeurChampsInd2DNode extends ADataNode {

	public ValeurChampsInd2DNode(IbstInfosGroupesNode groupes) {
		listenTo(groupes);
	}
}
