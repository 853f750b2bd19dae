/*
 * Exposes the r1 and r2 double properties of a ChamferXUU chamfer and reports them as its data
 * chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXUU;

import java.util.ArrayList;
import java.util.List;

public class ChamferXUUNode extends ChamferXNode<ChamferXUU>
{
	public ChamferXUUNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferXUU> clazz) 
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
	 * Overrides the ChamferXNode version, so the inherited angle and h nodes and the child lists
	 * are not included. The new list holds r1 and then r2.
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
