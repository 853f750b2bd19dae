/*
 * Exposes the angle double property of a ChamferV chamfer and reports it as its only data chamfer
 * node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferV;

import java.util.ArrayList;
import java.util.List;

public class ChamferVNode extends ChamferNotStraightNode<ChamferV>
{
	public ChamferVNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferV> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getAngleNode()
	{
		return getDoubleNode("angle");
	}
	
	/**
	 * Overrides the ChamferNotStraightNode list, so s and the sibling children are left out; the
	 * new list holds only angle.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getAngleNode());
		return list;
	}
}
