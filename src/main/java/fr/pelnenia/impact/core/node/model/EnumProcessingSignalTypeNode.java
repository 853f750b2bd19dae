/*
 * Binds APropertyNode to EnumProcessingSignalType with no extra state or behaviour; the
 * constructor passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;

public class EnumProcessingSignalTypeNode extends APropertyNode<EnumProcessingSignalType> {

    public EnumProcessingSignalTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumProcessingSignalType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
