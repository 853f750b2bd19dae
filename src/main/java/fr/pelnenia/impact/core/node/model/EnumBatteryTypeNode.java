/*
 * Holds an EnumBatteryType value as a property node, with a constructor that forwards parent,
 * initial parent and value class unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumBatteryType;

public class EnumBatteryTypeNode extends APropertyNode<EnumBatteryType> {

	// ================
	// = Constructors =
	// ================

	public EnumBatteryTypeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumBatteryType> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
