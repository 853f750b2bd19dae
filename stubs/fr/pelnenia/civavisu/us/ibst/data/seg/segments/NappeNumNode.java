// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the number of the current layer of a segmentation.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.intg.IntegerNode;

/**
 * The number of the layer of a segmentation at the cursors. This stand-in runs no segmentation: the number is 0.
 */
public class NappeNumNode extends IntegerNode {

	public NappeNumNode(IIBSTSrcNode src, IIntegerNode[] curseurs, ParamDimsSeg3DNode paramDims) {
		super(0);
		listenTo(src);
		for (IIntegerNode n : curseurs) {
			listenTo(n);
		}
		listenTo(paramDims);
	}
}
