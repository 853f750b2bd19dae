/*
 * Integer form of WrapperDataNode, with the type fixed to Integer.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.xtools.dn.IROValueNode;

public class WrapperIntegerNode extends WrapperDataNode<Integer>
{
	public WrapperIntegerNode(IROValueNode<Integer> dataNode)
	{
		super(Integer.class, dataNode);
	}
}
