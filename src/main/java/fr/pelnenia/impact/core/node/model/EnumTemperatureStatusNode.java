/*
 * Subclass of APropertyNode fixed to EnumTemperatureStatus that adds no members and passes both
 * IRONode arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTemperatureStatus;

public class EnumTemperatureStatusNode extends APropertyNode<EnumTemperatureStatus> {
    public EnumTemperatureStatusNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTemperatureStatus> enumClass) {
        super(node, otherNode, enumClass);
    }
}
