/*
 * Exposes the s property of a ChamferNotStraight chamfer and child nodes for its X, U, V, DoubleU
 * and DoubleV variants, each fetched by model class. Its data chamfer list starts with s and
 * appends each child's list. Every one of those child classes overrides the list method, so each
 * contributes its own override's nodes rather than repeating s.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;

import java.util.ArrayList;
import java.util.List;

public class ChamferNotStraightNode<T extends ChamferNotStraight> extends SymmetricChamferNode<T>
{
	public ChamferNotStraightNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) {
		super(parentNode, dataNode, clazz);
	}

	public final DoublePropertyNode getSNode()
	{
		return getDoubleNode("s");
	}

	public final ChamferXNode<ChamferX> getChamferXNode() {
		return getChildNode(ChamferX.class);
	}

	public final ChamferUNode getChamferUNode() {
		return getChildNode(ChamferU.class);
	}

	public final ChamferVNode getChamferVNode() {
		return getChildNode(ChamferV.class);
	}

	public final ChamferDoubleUNode getChamferDoubleUNode() {
		return getChildNode(ChamferDoubleU.class);
	}

	public final ChamferDoubleVNode getChamferDoubleVNode() {
		return getChildNode(ChamferDoubleV.class);
	}

	/**
	 * The order is s, DoubleU, DoubleV, U, V, then X; the X child's list in turn pulls in its own
	 * subtype children. A new list is built on each call.
	 */
	@Override
	public List<INode<?>> getAllDataChamferNodes()
	{
		List<INode<?>> list = new ArrayList<>();
		list.add(getSNode());
		list.addAll(getChamferDoubleUNode().getAllDataChamferNodes());
		list.addAll(getChamferDoubleVNode().getAllDataChamferNodes());
		list.addAll(getChamferUNode().getAllDataChamferNodes());
		list.addAll(getChamferVNode().getAllDataChamferNodes());
		list.addAll(getChamferXNode().getAllDataChamferNodes());
		return list;
	}
}
