/*
 * Typed APropertyNode for EnumTypeSizing; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;

public class EnumTypeSizingNode extends APropertyNode<EnumTypeSizing> {

    public EnumTypeSizingNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypeSizing> enumClass) {
        super(node, otherNode, enumClass);
    }
}
