/*
 * Exposes the angle1, angle2, r1, r2 and h2 double properties of a ChamferDoubleU chamfer as named
 * property nodes, and reports these five as its data chamfer nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;

import java.util.ArrayList;
import java.util.List;

public class ChamferDoubleUNode extends ChamferNotStraightNode<ChamferDoubleU>
{
	public ChamferDoubleUNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferDoubleU> clazz) {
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
	
	public final DoublePropertyNode getR1Node()
	{
		return getDoubleNode("r1");
	}
	
	public final DoublePropertyNode getR2Node()
	{
		return getDoubleNode("r2");
	}
	
	public final DoublePropertyNode getH2Node()
	{
		return getDoubleNode("h2");
	}
	
	/**
	 * Replaces the inherited list entirely, so the s node and the sibling children from
	 * ChamferNotStraightNode are left out. A new five-node list is built on each call, in the
	 * order angle1, angle2, r1, r2, h2.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getAngle1Node());
		list.add(getAngle2Node());
		list.add(getR1Node());
		list.add(getR2Node());
		list.add(getH2Node());
		return list;
	}
}
