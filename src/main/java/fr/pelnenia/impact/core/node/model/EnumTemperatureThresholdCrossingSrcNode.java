/*
 * Typed APropertyNode for EnumTemperatureThresholdCrossingSrc; it adds no fields or methods, and
 * its constructor forwards both IRONode arguments and the enum class unchanged to the superclass
 * constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTemperatureThresholdCrossingSrc;

public class EnumTemperatureThresholdCrossingSrcNode extends APropertyNode<EnumTemperatureThresholdCrossingSrc> {
    public EnumTemperatureThresholdCrossingSrcNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTemperatureThresholdCrossingSrc> enumClass) {
        super(node, otherNode, enumClass);
    }
}
