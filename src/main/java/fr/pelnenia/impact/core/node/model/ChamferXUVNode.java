/*
 * Node wrapper for a chamfer model with a single double property named r, which is also the only
 * entry of its chamfer data list.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXUV;

import java.util.ArrayList;
import java.util.List;

public class ChamferXUVNode extends ChamferXNode<ChamferXUV> {
	public ChamferXUVNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXUV> clazz) {
		super(parentNode, coreNode, clazz);
	}

	/**
	 * Get R node.
	 * @return the r node.
	 */
	final public DoublePropertyNode getRNode() {
		return getDoubleNode("r");
	}

	@Override
	public List<INode<?>> getAllDataChamferNodes() {
		// A new list is built per call, so changing the returned list does not affect this node.
		List<INode<?>> nodes = new ArrayList<>(1);
		nodes.add(getRNode());

		return nodes;
	}
}
