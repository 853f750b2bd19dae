// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the dimensions along which a source can be segmented.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The dimensions along which the data of a source can be grouped; it changes with the source and when the segmentation is set up.
 */
public class ListeDimensionDyParamNode extends ADataNode {

	public ListeDimensionDyParamNode(IIBSTSrcNode src, IValueNode<Boolean> segmentationInitialisee) {
		listenTo(src);
		listenTo(segmentationInitialisee);
	}
}
