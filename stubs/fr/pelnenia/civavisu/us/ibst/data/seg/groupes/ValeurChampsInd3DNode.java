// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the values of the fields of the 3D indications.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The values of the fields of the 3D indications (groups). This stand-in runs no segmentation: there are none.
 */
public class ValeurChampsInd3DNode extends ADataNode {

	public ValeurChampsInd3DNode(IbstInfosGroupesNode groupes) {
		listenTo(groupes);
	}
}
