/*
 * Exposes the origin of a SpecimenReference model object as an EnumOriginNode, found by the
 * property name origin and the EnumOrigin class. If the base class returns a child of another node
 * type, the cast throws ClassCastException.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.SpecimenReference;

/**
 *	Concrete model node class for SpecimenReference type data.
 */
public class SpecimenReferenceNode
	extends APropertyNode<SpecimenReference>
{

	public SpecimenReferenceNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SpecimenReference> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public EnumOriginNode getOriginNode() {
		return (EnumOriginNode) getChildNode("origin", EnumOrigin.class);
	}

}
