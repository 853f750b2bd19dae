/*
 * Node wrapper for this chamfer model with one double property, r, reported as the sole chamfer
 * data node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXVU;

import java.util.ArrayList;
import java.util.List;

public class ChamferXVUNode extends ChamferXNode<ChamferXVU> {
	public ChamferXVUNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXVU> clazz) {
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
		// Each call returns a new one-element list holding the r node, so callers may change it
		// freely.
		List<INode<?>> nodes = new ArrayList<>(1);
		nodes.add(getRNode());

		return nodes;
	}
}
