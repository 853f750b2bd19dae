/*
 * Exposes a TemperatureInfo model object as node children. The level and shutdownLevel doubles are
 * read through the base class's double lookup by property name. Two enum children, the temperature
 * status and the source of a threshold crossing, are looked up by name and enum class. Each getter
 * casts the base class's result, so a child of another node type throws ClassCastException.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTemperatureStatus;
import fr.pelnenia.impact.uimodel.EnumTemperatureThresholdCrossingSrc;
import fr.pelnenia.impact.uimodel.TemperatureInfo;

/**
 *	Concrete model node class for TemperatureInfo type data.
 */
public class TemperatureInfoNode extends APropertyNode<TemperatureInfo> {

	public TemperatureInfoNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<TemperatureInfo> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
    }

	public DoublePropertyNode getLevelNode() {
		return (DoublePropertyNode) getDoubleNode("level");
	}
	public DoublePropertyNode getShutdownLevelNode() {
		return (DoublePropertyNode) getDoubleNode("shutdownLevel");
	}
	public EnumTemperatureStatusNode getEnumTemperatureStatusNode() {
		return (EnumTemperatureStatusNode) getChildNode("temperatureStatus", EnumTemperatureStatus.class);
	}
	public EnumTemperatureThresholdCrossingSrcNode getEnumTemperatureThresholdCrossingSrcNode() {
		return (EnumTemperatureThresholdCrossingSrcNode) getChildNode("temperatureThresholdCrossingSrc", EnumTemperatureThresholdCrossingSrc.class);
	}
}
