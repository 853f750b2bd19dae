/*
 * Exposes the angle1, angle2 and h2 double properties of a ChamferDoubleV chamfer as named
 * property nodes, and reports them as its data chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;

import java.util.ArrayList;
import java.util.List;

public class ChamferDoubleVNode extends ChamferNotStraightNode<ChamferDoubleV>
{
	public ChamferDoubleVNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferDoubleV> clazz) {
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getAngle1Node()
	{
		return getDoubleNode("angle1");
	}
	
	public final DoublePropertyNode getAngle2Node()
	{
		return getDoubleNode("angle2");
	}
	
	public final DoublePropertyNode getH2Node()
	{
		return getDoubleNode("h2");
	}
	
	/**
	 * Overrides the inherited collection with only these three nodes, in the order angle1, angle2,
	 * h2, in a new list on each call.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getAngle1Node());
		list.add(getAngle2Node());
		list.add(getH2Node());
		return list;
	}
}
