// Replacement for the outside library fr.pelnenia.xtools (data nodes): a node holding a settable integer.
package fr.pelnenia.xtools.dn.intg;

import fr.pelnenia.xtools.dn.ValueNode;

/**
 * A node holding a settable integer.
 */
public class IntegerNode extends ValueNode<Integer> implements IIntegerNode {

	public IntegerNode(Integer value) {
		super(value);
	}
}
