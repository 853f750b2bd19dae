// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the dimension of the data along which the segmentation groups.
package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The dimension of the data along which the segmentation groups the segments (its number, 0 by
 * default).
 */
public class DimensionDyParamNode extends ValueNode<Integer> {

	public DimensionDyParamNode() {
		super(0);
	}
}
