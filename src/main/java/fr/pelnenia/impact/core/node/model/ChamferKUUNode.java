/*
 * Exposes the r1 and r2 double properties of a ChamferKUU chamfer and reports them as its data
 * chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferKUU;

import java.util.ArrayList;
import java.util.List;

public class ChamferKUUNode extends ChamferKNode<ChamferKUU>
{
	public ChamferKUUNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferKUU> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getR1Node()
	{
		return getDoubleNode("r1");
	}
	
	public final DoublePropertyNode getR2Node()
	{
		return getDoubleNode("r2");
	}
	
	/**
	 * Overrides the ChamferKNode version, so the inherited h and angle nodes and the child lists
	 * are left out. Only r1 and then r2 are returned, in a new list.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>(2);
		list.add(getR1Node());
		list.add(getR2Node());
		return list;
	}
}
