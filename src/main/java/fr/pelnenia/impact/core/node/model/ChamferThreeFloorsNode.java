/*
 * Extends the ChamferX node with angle3 and h2 properties and child nodes for the XUUU, XUUV, XVVU
 * and XVVV subtypes, each fetched by model class. Its data chamfer list combines its own two nodes
 * with child lists.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferThreeFloors;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;

import java.util.ArrayList;
import java.util.List;

public class ChamferThreeFloorsNode<T extends ChamferThreeFloors> extends ChamferXNode<T>
{
	public ChamferThreeFloorsNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getAngle3Node()
	{
		return getDoubleNode("angle3");
	}
	
	public final DoublePropertyNode getH2Node()
	{
		return getDoubleNode("h2");
	}	
	
	public final ChamferXVVUNode getChamferXVVUNode() {
		return getChildNode(ChamferXVVU.class);
	}

	public final ChamferXVVVNode getChamferXVVVNode() {
		return getChildNode(ChamferXVVV.class);
	}

	public final ChamferXUUUNode getChamferXUUUNode() {
		return getChildNode(ChamferXUUU.class);
	}

	public final ChamferXUUVNode getChamferXUUVNode() {
		return getChildNode(ChamferXUUV.class);
	}	
	
	/**
	 * Replaces the ChamferXNode list rather than extending it, so angle1, angle2, h and the
	 * two-floor children are not included. The result is angle3, h2, then the XUUU, XUUV and XVVU
	 * child lists, built fresh on each call.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getAngle3Node());
		list.add(getH2Node());
		list.addAll(getChamferXUUUNode().getAllDataChamferNodes());
		list.addAll(getChamferXUUVNode().getAllDataChamferNodes());
		list.addAll(getChamferXVVUNode().getAllDataChamferNodes());
		return list;
	}
}
