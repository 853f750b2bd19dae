/*
 * Exposes a StandardAperture model object as two integer nodes, firstElement and elementCount.
 * Each is returned from the base class's integer lookup by property name and cast to
 * IntegerPropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.StandardAperture;

/**
 *	Concrete model node class for StandardAperture type data.
 */
public class StandardApertureNode
	extends APropertyNode<StandardAperture>
{

	public StandardApertureNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<StandardAperture> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public IntegerPropertyNode getFirstElementNode() {
		return (IntegerPropertyNode) getIntegerNode("firstElement");
	}
	public IntegerPropertyNode getElementCountNode() {
		return (IntegerPropertyNode) getIntegerNode("elementCount");
	}
}
