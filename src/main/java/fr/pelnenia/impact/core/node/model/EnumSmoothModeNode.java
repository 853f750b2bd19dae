/*
 * Typed APropertyNode for EnumSmoothMode; its only member is a constructor that forwards both
 * IRONode arguments and the enum class unchanged to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumSmoothMode;

public class EnumSmoothModeNode extends APropertyNode<EnumSmoothMode> {

    public EnumSmoothModeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumSmoothMode> enumClass) {
        super(node, otherNode, enumClass);
    }
}
