/*
 * Typed APropertyNode for EnumReflectorType; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumReflectorType;

public class EnumReflectorTypeNode extends APropertyNode<EnumReflectorType> {

    public EnumReflectorTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumReflectorType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
