/*
 * Exposes the single r double property of a ChamferKVU chamfer and reports it as its only data
 * chamfer node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferKVU;

import java.util.ArrayList;
import java.util.List;

public class ChamferKVUNode extends ChamferKNode<ChamferKVU>
{
	public ChamferKVUNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferKVU> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getRNode()
	{
		return getDoubleNode("r");
	}
	
	/**
	 * Overrides the ChamferKNode version, so the inherited h, angle and child nodes are not
	 * included; the new list holds only r.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>(1);
		list.add(getRNode());
		return list;
	}
}
