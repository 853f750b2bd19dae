/*
 * Typed APropertyNode for EnumRepereSabot; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;

public class EnumRepereSabotNode extends APropertyNode<EnumRepereSabot> {

    public EnumRepereSabotNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumRepereSabot> enumClass) {
        super(node, otherNode, enumClass);
    }
}
