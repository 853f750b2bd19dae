/*
 * Node wrapper for an asymmetric chamfer model whose only data property is the double named angle.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferY;

import java.util.ArrayList;
import java.util.List;

public class ChamferYNode extends AsymmetricChamferNode<ChamferY> {
	public ChamferYNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferY> clazz) {
		super(parentNode, coreNode, clazz);
	}

	/**
	 * Get angle node.
	 * @return the angle node.
	 */
	final public DoublePropertyNode getAngleNode() {
		return getDoubleNode("angle");
	}

	@Override
	public List<INode<?>> getAllDataChamferNodes() {
		// The list is new on each call and holds just the angle node, so callers can change it
		// without affecting the node.
		List<INode<?>> nodes = new ArrayList<>(2);
		nodes.add(getAngleNode());

		return nodes;
	}


}
