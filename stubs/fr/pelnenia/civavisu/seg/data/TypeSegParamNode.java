// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the kind of 2D segmentation chosen.
package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * The kind of 2D segmentation chosen (its number, 0 by default).
 */
public class TypeSegParamNode extends ValueNode<Integer> {

	public TypeSegParamNode() {
		super(0);
	}
}
