/*
 * Subclass of APropertyNode fixed to EnumThresholdType that adds no members and passes both
 * IRONode arguments and the enum class to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumThresholdType;

public class EnumThresholdTypeNode extends APropertyNode<EnumThresholdType> {

    public EnumThresholdTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumThresholdType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
