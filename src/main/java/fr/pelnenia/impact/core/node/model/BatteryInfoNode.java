/*
 * Exposes one battery's data as child nodes: an integer charge level, plus enum nodes for charging
 * state, level state and battery type. Each node is looked up by property name in the BatteryInfo
 * value. BatteriesInfoNode returns this type for each of its two batteries.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.BatteryInfo;
import fr.pelnenia.impact.uimodel.EnumBatteryChargingStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryType;

public class BatteryInfoNode extends APropertyNode<BatteryInfo>
{
    public BatteryInfoNode(IRONode<?> parent, IRONode<?> root, Class<BatteryInfo> klass)
    {
        super(parent,root, klass);
    }

    public IntegerPropertyNode getLevelNode() { return getIntegerNode("level"); }
    public EnumBatteryChargingStatusNode getEnumChargingStatusNode() { return getChildNode("batteryChargingStatus", EnumBatteryChargingStatus.class); }
    public EnumBatteryLevelStatusNode getEnumBatteryLevelStatusNode() { return getChildNode("batteryLevelStatus", EnumBatteryLevelStatus.class); }
    public EnumBatteryTypeNode getEnumBatteryTypeNode() { return getChildNode("batteryType", EnumBatteryType.class); }
}
