/*
 * Holds an EnumAlgoType value as a property node, with a constructor that forwards parent, initial
 * parent and value class unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAlgoType;

public class EnumAlgoTypeNode extends APropertyNode<EnumAlgoType> {

	// ================
	// = Constructors =
	// ================

	public EnumAlgoTypeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAlgoType> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
