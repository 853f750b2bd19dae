// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the layers of a source seen by a 3D segmentation.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The layers of the data of a source seen by a 3D segmentation, at the cursors. This stand-in runs no segmentation: the layers hold no indication.
 */
public class IbstInfosNappeSet3DNode extends ADataNode {

	public IbstInfosNappeSet3DNode(IIBSTSrcNode src, ParamDimsSeg3DNode paramDims, IIntegerNode[] curseurs) {
		listenTo(src);
		listenTo(paramDims);
		for (IIntegerNode n : curseurs) {
			listenTo(n);
		}
	}
}
