/*
 * Exposes a battery status object as typed child nodes, each fetched by property name through the
 * base class: a global charge level and its status, two per-battery sub-nodes, the AC power state,
 * and the remaining life as both an integer number of seconds and a preformatted string.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.BatteriesInfo;
import fr.pelnenia.impact.uimodel.BatteryInfo;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;

public class BatteriesInfoNode extends APropertyNode<BatteriesInfo>
{
    public BatteriesInfoNode(IRONode<?> parent, IRONode<?> root, Class<BatteriesInfo> klass)
    {
        super(parent, root, klass);
    }

    public IntegerPropertyNode getGlobalLevelNode() { return getIntegerNode("globalLevel"); }
    public EnumBatteryLevelStatusNode getEnumGlobalLevelStatusNode() { return getChildNode("globalLevelStatus", EnumBatteryLevelStatus.class); }
    /**
     * Both batteries resolve to the same BatteryInfoNode type, so callers read the first and
     * second battery the same way.
     */
    public BatteryInfoNode getFirstBatteryInfoNode() { return getChildNode("firstBattery",BatteryInfo.class); }
    public BatteryInfoNode getSecondBatteryInfoNode() { return getChildNode("secondBattery",BatteryInfo.class); }
    public EnumACPowerStatusNode getEnumACPowerStatusNode() { return getChildNode("acPowerStatus", EnumACPowerStatus.class); }
    public IntegerPropertyNode getLifeTimeInSecondNode() { return getIntegerNode("lifeTimeInSecond"); }
    public StringPropertyNode getLifeTimeFormattedNode() { return getStringNode("lifeTimeFormatted"); }
}
