/*
 * Typed APropertyNode for EnumNumberingDual; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;

public class EnumNumberingDualNode extends APropertyNode<EnumNumberingDual> {

    public EnumNumberingDualNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumNumberingDual> enumClass) {
        super(node, otherNode, enumClass);
    }
}
