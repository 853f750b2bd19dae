/*
 * Holds an EnumBatteryLevelStatus value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;

public class EnumBatteryLevelStatusNode extends APropertyNode<EnumBatteryLevelStatus> {

	// ================
	// = Constructors =
	// ================

	public EnumBatteryLevelStatusNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumBatteryLevelStatus> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
