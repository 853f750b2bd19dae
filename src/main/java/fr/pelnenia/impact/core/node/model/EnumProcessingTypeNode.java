/*
 * Subclass of APropertyNode fixed to EnumProcessingType that adds no members and passes both
 * IRONode arguments and the enum class straight to the superclass constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumProcessingType;

public class EnumProcessingTypeNode extends APropertyNode<EnumProcessingType> {

    public EnumProcessingTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumProcessingType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
