/*
 * Typed APropertyNode for EnumScanType; its only member is a constructor that forwards both
 * IRONode arguments and the enum class to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumScanType;

public class EnumScanTypeNode extends APropertyNode<EnumScanType> {

    public EnumScanTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumScanType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
