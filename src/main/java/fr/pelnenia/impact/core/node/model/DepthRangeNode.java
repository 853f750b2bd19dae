/*
 * Wraps a depth range value as a property node and fulfils the depth range interface by returning
 * the double child nodes stored under the property names start and end, adding no logic of its own
 * beyond that lookup.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.DepthRange;

public class DepthRangeNode extends APropertyNode<DepthRange> implements IDepthRangeNode {

	// ================
	// = Constructors =
	// ================

	public DepthRangeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<DepthRange> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	@Override
	public DoublePropertyNode getStartNode() {
		return getDoubleNode("start");
	}

	@Override
	public DoublePropertyNode getEndNode() {
		return getDoubleNode("end");
	}

}
