/*
 * Set-in K nozzle weld node; all behaviour comes from NozzleWeldKNode, fixed to the
 * NozzleWeldSetInK model.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;

public class NozzleWeldSetInKNode extends NozzleWeldKNode<NozzleWeldSetInK> 
{	
	public NozzleWeldSetInKNode(IRONode<?> rParent, IRONode<?> rContext, Class<NozzleWeldSetInK> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
}
