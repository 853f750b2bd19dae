/*
 * Typed APropertyNode for EnumPrfCalculationMode; its only member is a constructor that forwards
 * both IRONode arguments and the enum class unchanged to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;

public class EnumPrfCalculationModeNode extends APropertyNode<EnumPrfCalculationMode> {

    public EnumPrfCalculationModeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumPrfCalculationMode> enumClass) {
        super(node, otherNode, enumClass);
    }
}
