/*
 * Set-on V nozzle weld node, fixed to the NozzleWeldSetOnV model. Besides the behaviour it
 * inherits from NozzleWeldVNode, it adds a boolean variable-angle property.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;

public class NozzleWeldSetOnVNode extends NozzleWeldVNode<NozzleWeldSetOnV> 
{	
	public NozzleWeldSetOnVNode(IRONode<?> rParent, IRONode<?> rContext, Class<NozzleWeldSetOnV> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	public BooleanPropertyNode getVariableAngleNode()
	{
		return getBooleanNode("variableAngle");
	}
}
