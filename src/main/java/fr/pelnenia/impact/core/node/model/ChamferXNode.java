/*
 * Exposes the h, angle1 and angle2 properties of a ChamferX chamfer, plus child nodes for its XUU,
 * XUV, XVU and XVV subtypes and for the three-floor variant, each found by model class.
 * ChamferThreeFloorsNode also extends this class, so the hierarchy nests, and that child's list
 * gathers further children of its own.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferThreeFloors;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;

import java.util.ArrayList;
import java.util.List;

public class ChamferXNode<T extends ChamferX> extends ChamferNotStraightNode<T>
{
	public ChamferXNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getHNode()
	{
		return getDoubleNode("h");
	}
	
	public final DoublePropertyNode getAngle1Node()
	{
		return getDoubleNode("angle1");
	}
	
	public final DoublePropertyNode getAngle2Node()
	{
		return getDoubleNode("angle2");
	}	
	
	public final ChamferXUUNode getChamferXUUNode() {
		return getChildNode(ChamferXUU.class);
	}

	public final ChamferXUVNode getChamferXUVNode() {
		return getChildNode(ChamferXUV.class);
	}

	public final ChamferXVUNode getChamferXVUNode() {
		return getChildNode(ChamferXVU.class);
	}

	public final ChamferXVVNode getChamferXVVNode() {
		return getChildNode(ChamferXVV.class);
	}
	
	public final ChamferThreeFloorsNode<ChamferThreeFloors> getChamferThreeFloorsNode() {
		return getChildNode(ChamferThreeFloors.class);
	}	
	
	/**
	 * The order is angle1, angle2, h, then the XUU, XUV, XVU and three-floor child lists, in a new
	 * list on each call. The XUU and three-floor classes override this method, so they do not
	 * repeat these three nodes.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getAngle1Node());
		list.add(getAngle2Node());
		list.add(getHNode());
		list.addAll(getChamferXUUNode().getAllDataChamferNodes());
		list.addAll(getChamferXUVNode().getAllDataChamferNodes());
		list.addAll(getChamferXVUNode().getAllDataChamferNodes());
		list.addAll(getChamferThreeFloorsNode().getAllDataChamferNodes());
		return list;
	}
}
