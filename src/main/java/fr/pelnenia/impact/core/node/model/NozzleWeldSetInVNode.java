/*
 * Set-in V nozzle weld node; all behaviour comes from NozzleWeldVNode, fixed to the
 * NozzleWeldSetInV model.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;

public class NozzleWeldSetInVNode extends NozzleWeldVNode<NozzleWeldSetInV> 
{	
	public NozzleWeldSetInVNode(IRONode<?> rParent, IRONode<?> rContext, Class<NozzleWeldSetInV> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
}
