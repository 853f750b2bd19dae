/*
 * Property node for a NativeAvgParamsRef model object; it adds only the constructor and no child
 * accessors.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class NativeAvgParamsRefNode extends APropertyNode<NativeAvgParamsRef> 
{
	public NativeAvgParamsRefNode(IRONode<?> rParent, IRONode<?> rContext, Class<NativeAvgParamsRef> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
}
