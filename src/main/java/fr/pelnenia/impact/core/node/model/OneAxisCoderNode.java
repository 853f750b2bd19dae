/*
 * Coder node for a OneAxisCoder model; its single axis sits at index 0.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.OneAxisCoder;

public class OneAxisCoderNode extends ACodeurNode<OneAxisCoder> 
{
	public OneAxisCoderNode(IRONode<?> rParent, IRONode<?> rContext, Class<OneAxisCoder> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	public AxeCodeurNode getAxisNode()
	{
		return getAxeNode(0);
	}
}
