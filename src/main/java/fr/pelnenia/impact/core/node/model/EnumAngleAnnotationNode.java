/*
 * Holds an EnumAngleAnnotation value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;

public class EnumAngleAnnotationNode extends APropertyNode<EnumAngleAnnotation> {

	// ================
	// = Constructors =
	// ================

	public EnumAngleAnnotationNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAngleAnnotation> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
