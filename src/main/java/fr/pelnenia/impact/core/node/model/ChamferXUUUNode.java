package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXUUU;

import java.util.ArrayList;
import java.util.List;

/**
 * Node for a ChamferXUUU model, a three-floor chamfer whose data properties are the doubles r1, r2
 * and r3.
 */
public class ChamferXUUUNode extends ChamferThreeFloorsNode<ChamferXUUU> {
	public ChamferXUUUNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXUUU> clazz) {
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

	/**
	 * Get R3 node.
	 * @return the r3 node.
	 */
	final public DoublePropertyNode getR3Node() {
		return getDoubleNode("r3");
	}

	@Override
	public List<INode<?>> getAllDataChamferNodes() {
		// Returns r1, r2, r3 in that order, with a fresh list on every call, so callers may modify
		// it.
		List<INode<?>> nodes = new ArrayList<>(3);
		nodes.add(getR1Node());
		nodes.add(getR2Node());
		nodes.add(getR3Node());

		return nodes;
	}
}
