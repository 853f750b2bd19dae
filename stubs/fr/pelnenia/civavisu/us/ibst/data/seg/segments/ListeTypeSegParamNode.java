// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the kinds of segmentation a source allows.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The kinds of segmentation the data of a source allow; it changes with the source.
 */
public class ListeTypeSegParamNode extends ADataNode {

	public ListeTypeSegParamNode(IIBSTSrcNode src) {
		listenTo(src);
	}
}
