// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the fields of the segments shown.
package fr.pelnenia.civavisu.gestgroupes.data.champs;

import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.GgIndication2D;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The fields of the segments (indications 2D) that are shown.
 */
public class SelectionChampsSegsNode extends ADataNode {

	public SelectionChampsSegsNode(GgIndication2D fields, ValeurChampsInd2DNode values) {
		listenTo(values);
	}
}
