// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a settable double.
package fr.pelnenia.xtools.dn.dbl;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * A node holding a settable double.
 */
public class DoubleNode extends ValueNode<Double> implements IDoubleNode {

	public DoubleNode(double value) {
		super(value);
	}
}
