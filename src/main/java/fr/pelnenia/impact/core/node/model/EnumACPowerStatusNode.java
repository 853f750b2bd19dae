/*
 * Holds an EnumACPowerStatus value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;

public class EnumACPowerStatusNode extends APropertyNode<EnumACPowerStatus> {

	// ================
	// = Constructors =
	// ================

	public EnumACPowerStatusNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumACPowerStatus> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
