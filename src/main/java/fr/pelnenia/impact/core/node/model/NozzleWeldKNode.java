/*
 * Node for K-shaped nozzle welds, parameterised by the concrete NozzleWeldK model type. It adds a
 * set-in K child and replaces the base chamfer getter with a K chamfer lookup.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;

public class NozzleWeldKNode<T extends NozzleWeldK> extends NozzleWeldNode<T> 
{	
	public NozzleWeldKNode(IRONode<?> rParent, IRONode<?> rContext, Class<T> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}

	public NozzleWeldSetInKNode getNozzleWeldSetInKNode()
	{
		return (NozzleWeldSetInKNode) getChildNode(NozzleWeldSetInK.class);
	}
	
	/**
	 * Overrides the base getter, which throws, and narrows its return type; the cast to the
	 * generic ChamferKNode type is unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
    @Override
    public ChamferKNode<ChamferK> getChamferNode()
    {
        return (ChamferKNode<ChamferK>)getChildNode("chamfer", ChamferK.class);
    }
}
