/*
 * Typed APropertyNode for EnumTimeMode; its only member is a constructor that forwards both
 * IRONode arguments and the enum class to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTimeMode;

public class EnumTimeModeNode extends APropertyNode<EnumTimeMode> {

    public EnumTimeModeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumTimeMode> enumClass) {
        super(node, otherNode, enumClass);
    }
}
