/*
 * Node wrapper for a three-floor chamfer model whose data are two double properties, r1 and r2,
 * each looked up by name through the inherited getDoubleNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXUUV;

import java.util.ArrayList;
import java.util.List;

public class ChamferXUUVNode extends ChamferThreeFloorsNode<ChamferXUUV> {
	public ChamferXUUVNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXUUV> clazz) {
		super(parentNode, coreNode, clazz);
	}

	/**
	 * Get R1 node.
	 * @return the r1 node.
	 */
	final public DoublePropertyNode getR1Node() {
		return getDoubleNode("r1");
	}

	/**
	 * Get R2 node.
	 * @return the r2 node.
	 */
	final public DoublePropertyNode getR2Node() {
		return getDoubleNode("r2");
	}

	@Override
	public List<INode<?>> getAllDataChamferNodes() {
		// Builds a new list on every call, in the fixed order r1 then r2, so callers can change it
		// without touching the node.
		List<INode<?>> nodes = new ArrayList<>(2);
		nodes.add(getR1Node());
		nodes.add(getR2Node());

		return nodes;
	}
}
