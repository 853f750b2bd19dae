/*
 * Holds an EnumAscanUnit value as a property node, with a constructor that forwards parent,
 * initial parent and value class unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;

public class EnumAscanUnitNode extends APropertyNode<EnumAscanUnit> {

	// ================
	// = Constructors =
	// ================

	public EnumAscanUnitNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAscanUnit> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);

	}

}
