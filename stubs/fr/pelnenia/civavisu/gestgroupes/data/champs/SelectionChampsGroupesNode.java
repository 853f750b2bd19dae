// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the fields of the groups shown.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication3D;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The fields of the groups (indications 3D) that are shown.
 */
public class SelectionChampsGroupesNode extends ADataNode {

	public SelectionChampsGroupesNode(GgIndication3D fields, ValeurChampsInd3DNode values) {
		listenTo(values);
	}
}
