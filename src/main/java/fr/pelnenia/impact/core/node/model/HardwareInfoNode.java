/*
 * Groups hardware status readings under one property node: battery, temperature, screen and
 * date-time info, each a child model of HardwareInfo returned as its own typed node. Each getter
 * looks the child up by property name and model class and casts the generic result to the specific
 * node class. The node created for that model type must therefore be of that class, or the cast
 * throws ClassCastException.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.BatteriesInfo;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.HardwareInfo;
import fr.pelnenia.impact.uimodel.ScreenInfo;
import fr.pelnenia.impact.uimodel.TemperatureInfo;

public class HardwareInfoNode extends APropertyNode<HardwareInfo>{

	public HardwareInfoNode(IRONode<?> parent, IRONode<?> owner, Class<HardwareInfo> clazz) {
		super(parent, owner, clazz);
	}
	
	public BatteriesInfoNode getBatteriesInfoNode() {
		return (BatteriesInfoNode)getChildNode("batteriesInfo", BatteriesInfo.class);
	}
	
	public TemperatureInfoNode getTemperatureInfoNode() {
		return (TemperatureInfoNode)getChildNode("temperatureInfo", TemperatureInfo.class);
	}
	
	public ScreenInfoNode getScreenInfoNode() {
		return (ScreenInfoNode)getChildNode("screenInfo", ScreenInfo.class);
	}
	
	public DateTimeInfoNode getDateTimeInfoNode() {
		return (DateTimeInfoNode)getChildNode("dateTimeInfo", DateTimeInfo.class);
	}
}
