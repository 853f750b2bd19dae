// Replacement for the outside library fr.pelnenia.civavisu (segmentation): whether the fixed shot option applies.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;

/**
 * Whether the fixed shot option applies to the segmentation of a source, for the kind of segmentation and dimension chosen.
 */
public class ValiditeIsTirFixeNode extends ADataNode {

	public ValiditeIsTirFixeNode(IIBSTSrcNode src, TypeSegParamNode typeSeg, DimensionDyParamNode dimensionDy) {
		listenTo(src);
		listenTo(typeSeg);
		listenTo(dimensionDy);
	}
}
