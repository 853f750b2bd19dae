/*
 * Exposes the r and angle double properties of a ChamferJ chamfer as named property nodes, and
 * reports them as its data chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferJ;

import java.util.ArrayList;
import java.util.List;

public class ChamferJNode extends AsymmetricChamferNode<ChamferJ>
{
	public ChamferJNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferJ> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getRNode()
	{
		return getDoubleNode("r");
	}
	
	public final DoublePropertyNode getAngleNode()
	{
		return getDoubleNode("angle");
	}	
	
	/**
	 * A new two-element list is built on each call, with r before angle; nothing from
	 * AsymmetricChamferNode is added.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>(2);
		list.add(getRNode());
		list.add(getAngleNode());
		return list;
	}
}
