// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the fields of the points shown.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication1D;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd1DNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The fields of the points (indications 1D) that are shown.
 */
public class SelectionChampsPointsNode extends ADataNode {

	public SelectionChampsPointsNode(GgIndication1D fields, ValeurChampsInd1DNode values) {
		listenTo(values);
	}
}
