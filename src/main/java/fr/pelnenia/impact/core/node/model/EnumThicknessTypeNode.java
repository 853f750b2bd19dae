/*
 * Binds APropertyNode to EnumThicknessType with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumThicknessType;

public class EnumThicknessTypeNode extends APropertyNode<EnumThicknessType> {

    public EnumThicknessTypeNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumThicknessType> enumClass) {
        super(node, otherNode, enumClass);
    }
}
