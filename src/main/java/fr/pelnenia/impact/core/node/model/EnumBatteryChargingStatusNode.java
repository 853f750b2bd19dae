/*
 * Holds an EnumBatteryChargingStatus value as a property node; the constructor only forwards
 * parent, initial parent and value class to APropertyNode, adding nothing.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumBatteryChargingStatus;

public class EnumBatteryChargingStatusNode extends APropertyNode<EnumBatteryChargingStatus> {

	// ================
	// = Constructors =
	// ================

	public EnumBatteryChargingStatusNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumBatteryChargingStatus> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
