/*
 * Exposes the h, angle1 and angle2 properties of a ChamferK chamfer, along with child nodes for
 * its KUU, KUV and KVU subtypes, each found by model class. The data chamfer list merges its own
 * three nodes with the lists each child returns.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;

import java.util.ArrayList;
import java.util.List;

public class ChamferKNode<T extends ChamferK> extends AsymmetricChamferNode<T>
{
	public ChamferKNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) {
		super(parentNode, dataNode, clazz);
	}
	
	public final DoublePropertyNode getAngle1Node()
	{
		return getDoubleNode("angle1");
	}
	
	public final DoublePropertyNode getHNode()
	{
		return getDoubleNode("h");
	}	
	
	public final DoublePropertyNode getAngle2Node()
	{
		return getDoubleNode("angle2");
	}	
	
	public ChamferKUUNode getChamferKUUNode() {
		return getChildNode(ChamferKUU.class);
	}

	public ChamferKUVNode getChamferKUVNode() {
		return getChildNode(ChamferKUV.class);
	}

	public ChamferKVUNode getChamferKVUNode() {
		return getChildNode(ChamferKVU.class);
	}	
	
	/**
	 * The order is h, angle1, angle2, then the KUU, KUV and KVU child lists. Each subtype class
	 * overrides this method, so each child contributes only its own r nodes and does not recurse
	 * back into this version.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getHNode());
		list.add(getAngle1Node());
		list.add(getAngle2Node());
		list.addAll(getChamferKUUNode().getAllDataChamferNodes());
		list.addAll(getChamferKUVNode().getAllDataChamferNodes());
		list.addAll(getChamferKVUNode().getAllDataChamferNodes());
		return list;
	}
}
