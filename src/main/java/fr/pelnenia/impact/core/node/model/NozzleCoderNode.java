/*
 * Coder node for a NozzleCoder model with three axes at fixed indices: 0 for theta, 1 for radius
 * and 2 for skew.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.NozzleCoder;

public class NozzleCoderNode extends ACodeurNode<NozzleCoder> 
{
	public NozzleCoderNode(IRONode<?> rParent, IRONode<?> rContext, Class<NozzleCoder> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	/**
	 * Each axis getter is a fixed-index call to getAxeNode; the order of these indices must match
	 * the coder's axis layout.
	 */
	public AxeCodeurNode getThetaAxisNode()
	{
		return getAxeNode(0);
	}

	public AxeCodeurNode getRadiusAxisNode()
	{
		return getAxeNode(1);
	}

	public AxeCodeurNode getSkewAxisNode()
	{
		return getAxeNode(2);
	}
}
