// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the groups shown.
package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The groups of indications shown: those of the segmentation that the parameters of the management keep.
 */
public class GroupesAffichesNode extends ADataNode implements IGroupesNode {

	public GroupesAffichesNode(ISeg3DNode seg3D, GestGroupesParamNode params, ValeurChampsInd3DNode champs) {
		listenTo(seg3D);
		listenTo(params);
		listenTo(champs);
	}
}
