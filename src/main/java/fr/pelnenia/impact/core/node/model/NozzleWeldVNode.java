/*
 * Node for V-shaped nozzle welds, parameterised by the concrete NozzleWeldV model type. It exposes
 * set-in and set-on V children by model class and a penetration value. It overrides the base
 * chamfer getter to return a Y chamfer.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.NozzleWeldV;

public class NozzleWeldVNode<T extends NozzleWeldV> extends NozzleWeldNode<T> 
{	
	public NozzleWeldVNode(IRONode<?> rParent, IRONode<?> rContext, Class<T> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}

	public NozzleWeldSetInVNode getNozzleWeldSetInVNode()
	{
		return (NozzleWeldSetInVNode) getChildNode(NozzleWeldSetInV.class);
	}

	public NozzleWeldSetOnVNode getNozzleWeldSetOnVNode()
	{
		return (NozzleWeldSetOnVNode) getChildNode(NozzleWeldSetOnV.class);
	}
	
	public DoublePropertyNode getPenetrationNode()
	{
		return getDoubleNode("penetration");
	}
	
	/**
	 * Replaces the base getter, which throws, with a lookup of the "chamfer" property as a
	 * ChamferY child.
	 */
	@Override
	public ChamferYNode getChamferNode()
	{
		return (ChamferYNode)getChildNode("chamfer", ChamferY.class);
	}
}
