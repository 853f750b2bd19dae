/*
 * Typed APropertyNode for EnumTypePattern; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypePattern;

public class EnumTypePatternNode extends APropertyNode<EnumTypePattern> {

    public EnumTypePatternNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTypePattern> enumClass) {
        super(node, otherNode, enumClass);
    }
}
