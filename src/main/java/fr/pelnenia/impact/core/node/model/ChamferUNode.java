/*
 * Exposes the angle and r double properties of a ChamferU chamfer as named property nodes, and
 * reports them as its data chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferU;

import java.util.ArrayList;
import java.util.List;

public class ChamferUNode extends ChamferNotStraightNode<ChamferU>
{
	public ChamferUNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferU> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getAngleNode()
	{
		return getDoubleNode("angle");
	}
	
	public final DoublePropertyNode getRNode()
	{
		return getDoubleNode("r");
	}
	
	/**
	 * Overrides the ChamferNotStraightNode list, so s and the sibling children are left out. A new
	 * list holds r and then angle.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getRNode());
		list.add(getAngleNode());
		return list;
	}
}
