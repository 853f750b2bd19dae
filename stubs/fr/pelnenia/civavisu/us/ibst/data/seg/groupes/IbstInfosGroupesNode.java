// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the groups found in a source.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The groups of indications found in the layers of a source. This stand-in runs no segmentation: there are none.
 */
public class IbstInfosGroupesNode extends ADataNode {

	public IbstInfosGroupesNode(IbstInfosNappeSet3DNode nappes, IIBSTSrcNode src) {
		listenTo(nappes);
		listenTo(src);
	}
}
