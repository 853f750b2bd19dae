/*
 * Subclass of APropertyNode fixed to EnumScanLimitationType that adds no members and passes both
 * IRONode arguments and the enum class straight to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;

public class EnumScanLimitationTypeNode extends APropertyNode<EnumScanLimitationType> {
    public EnumScanLimitationTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumScanLimitationType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
