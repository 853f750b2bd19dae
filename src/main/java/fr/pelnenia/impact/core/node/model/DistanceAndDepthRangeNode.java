/*
 * Wraps a value holding start and end distances and start and end depths, fulfilling its interface
 * by returning the four double child nodes under matching property names. The getters are typed as
 * the number node interface, so callers see only that view while the underlying nodes are double
 * property nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;

public class DistanceAndDepthRangeNode extends APropertyNode<DistanceAndDepthRange> implements IDistanceAndDepthRangeNode {

	// ================
	// = Constructors =
	// ================

	public DistanceAndDepthRangeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<DistanceAndDepthRange> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	@Override
	public INumberNode<Double> getStartDistanceNode() {
		return getDoubleNode("startDistance");
	}

	@Override
	public INumberNode<Double> getEndDistanceNode() {
		return getDoubleNode("endDistance");
	}

	@Override
	public INumberNode<Double> getStartDepthNode() {
		return getDoubleNode("startDepth");
	}

	@Override
	public INumberNode<Double> getEndDepthNode() {
		return getDoubleNode("endDepth");
	}

}
